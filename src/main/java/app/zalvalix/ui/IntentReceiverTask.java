/*
 * Runnable that, when run, passes the captured IntentReciverActivity to its static
 * startFloatingServiceFor, so starting the service can be posted for later.
 */
package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.IntentReciverActivity;

public final class IntentReceiverTask implements Runnable {
    public final IntentReciverActivity activity;

    public IntentReceiverTask(IntentReciverActivity intentReciverActivity) {
        this.activity = intentReciverActivity;
    }

    @Override
    public final void run() {
        IntentReciverActivity.startFloatingServiceFor(this.activity);
    }
}
