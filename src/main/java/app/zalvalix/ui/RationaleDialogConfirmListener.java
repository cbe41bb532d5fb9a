/*
 * Positive-button listener of the dialog built by showSettingsDialog. A click forwards to
 * onPermissionRationaleConfirmed, which records the request and asks the system for
 * POST_NOTIFICATIONS.
 */
package app.zalvalix.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class RationaleDialogConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RationaleDialogConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NotificationPermissionHelper.onPermissionRationaleConfirmed(this.activity, dialogInterface, i);
    }
}
