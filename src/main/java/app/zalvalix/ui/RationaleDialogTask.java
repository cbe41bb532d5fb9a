/*
 * Runnable that promptPermission passes to runOnUiThread; it shows the showRationaleDialog dialog
 * for the captured activity.
 */
package app.zalvalix.ui;

import android.app.Activity;

public final class RationaleDialogTask implements Runnable {
    public final Activity activity;

    public RationaleDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NotificationPermissionHelper.showRationaleDialog(this.activity);
    }
}
