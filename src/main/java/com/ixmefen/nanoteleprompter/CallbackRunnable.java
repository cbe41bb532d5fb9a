/*
 * Runnable that, when run, hands its stored owner and callback to
 * DriveManager.DriveAuthCallback.onCredentialFor, both fixed at construction.
 */
package com.ixmefen.nanoteleprompter;

import callbacks.ResultCallback;

public final class CallbackRunnable implements Runnable {
    public final DriveManager.DriveAuthCallback owner;
    public final ResultCallback callback;

    public CallbackRunnable(DriveManager.DriveAuthCallback owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void run() {
        DriveManager.DriveAuthCallback.onCredentialFor(owner, callback);
    }
}
