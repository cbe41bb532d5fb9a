/*
 * Runnable that, when run, calls DriveManager.DriveAuthCallback.retrySignInFor with the owner
 * given at construction.
 */
package com.ixmefen.nanoteleprompter;

public final class OwnerRunnable implements Runnable {
    public final DriveManager.DriveAuthCallback owner;

    public OwnerRunnable(DriveManager.DriveAuthCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        DriveManager.DriveAuthCallback.retrySignInFor(owner);
    }
}
