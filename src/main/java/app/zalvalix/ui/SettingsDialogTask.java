/*
 * Runnable that showSettingsDialogOnUiThread passes to runOnUiThread; it shows the
 * showSettingsDialog dialog for the captured activity.
 */
package app.zalvalix.ui;

import android.app.Activity;

public final class SettingsDialogTask implements Runnable {
    public final Activity activity;

    public SettingsDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NotificationPermissionHelper.showSettingsDialog(this.activity);
    }
}
