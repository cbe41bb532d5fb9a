/*
 * Positive-button listener of the dialog built by showRationaleDialog. A click forwards to
 * onSettingsDialogConfirmed, which opens the app's notification settings or else its details
 * screen.
 */
package app.zalvalix.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class SettingsDialogConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsDialogConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NotificationPermissionHelper.onSettingsDialogConfirmed(this.activity, dialogInterface, i);
    }
}
