/*
 * Runnable that captures a DriveAuthCallback and a script name, and passes both to
 * DriveAuthCallback.showToastFor when it runs, so that the call can be posted.
 */
package com.ixmefen.nanoteleprompter;

public final class CallbackRunnable2 implements Runnable {
    public final DriveAuthCallback handler;
    public final String scriptName;

    public CallbackRunnable2(DriveAuthCallback handler, String scriptName) {
        this.handler = handler;
        this.scriptName = scriptName;
    }

    @Override
    public final void run() {
        DriveAuthCallback.showToastFor(handler, scriptName);
    }
}
