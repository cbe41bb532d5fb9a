/*
 * Decides whether the app may post notifications and, when it may not, leads the user toward
 * granting it. ensureNotificationPermission returns true before Android 13 or when
 * POST_NOTIFICATIONS is already granted. Otherwise, if the system would show a rationale or no
 * request has been made yet, it shows a dialog whose confirm button makes the system request. If a
 * request was made and no rationale is due, it shows a dialog whose confirm button opens
 * notification settings. With no activity it opens settings directly. A preference flag, set when
 * the system request is made, switches between these two dialog paths.
 */
package app.zalvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixmefen.nanoteleprompter.R;

public abstract class NotificationPermissionHelper {
    /**
     * Request code passed to requestPermissions; isNotificationRequestCode matches permission
     * results against it.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1793;
    /**
     * Key of the flag that is set to true when the system request is made; nothing in this class
     * resets it.
     */
    private static final String PREF_NOTIFICATION_PERMISSION_REQUESTED = "notification_permission_requested";
    private static final String PREF_NOTIFICATION_PERMISSION_STATE = "notification_permission_state";

    /**
     * The dialog and button index are ignored; only the activity is used, to make the system
     * request.
     */
    public static void onPermissionRationaleConfirmed(Activity activity, DialogInterface dialogInterface, int i) {
        requestNotificationPermission(activity);
    }

    /**
     * The dialog and button index are ignored; only the activity is used, to open the notification
     * settings.
     */
    public static void onSettingsDialogConfirmed(Activity activity, DialogInterface dialogInterface, int i) {
        openNotificationSettings(activity);
    }

    public static void showRationaleDialog(Activity activity) {
        // Reached from promptPermission through RationaleDialogTask. Confirming opens notification
        // settings through SettingsDialogConfirmListener, and cancel only closes the dialog.
        new MaterialAlertDialogBuilder(activity).setMessage(R.string.notification_permission_message).setPositiveButton(R.string.allow_notifications, new SettingsDialogConfirmListener(activity)).setNegativeButton(R.string.cancel, null).show();
    }

    public static void showSettingsDialog(Activity activity) {
        // Reached from ensureNotificationPermission through SettingsDialogTask. Confirming makes
        // the system permission request through RationaleDialogConfirmListener.
        new MaterialAlertDialogBuilder(activity).setMessage(R.string.notification_permission_message).setPositiveButton(R.string.allow_notifications, new RationaleDialogConfirmListener(activity)).setNegativeButton(R.string.cancel, null).show();
    }

    // Returns true when notifications may be posted; otherwise starts the matching prompt and returns false.
    public static boolean ensureNotificationPermission(Context context) {
        // Before Android 13 (TIRAMISU), or when the permission is already granted, nothing is
        // shown.
        if (!requiresNotificationPermission()) {
            return true;
        }
        if (hasNotificationPermission(context)) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            // Traced cases: on the first call nothing is stored and no rationale is due, so the
            // request dialog is shown. After a denial where the system wants a rationale, that
            // same dialog is shown again. Once a request was made and no rationale is due, as
            // after a permanent denial, promptPermission shows the settings dialog instead.
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
            boolean wasPermissionRequested = wasPermissionRequested(activity);
            if (shouldShowRationale || !wasPermissionRequested) {
                showSettingsDialogOnUiThread(activity);
            } else {
                promptPermission(activity);
            }
        } else {
            // Without an activity in the context chain no dialog can be shown, so settings open
            // directly and a toast gives the reason.
            openNotificationSettings(context);
            Toast.makeText(context, R.string.notification_permission_message, Toast.LENGTH_LONG).show();
        }
        // False is returned even when a prompt was started. The outcome of a system request
        // arrives in the activity's permission-result callback, not here.
        return false;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found. It returns
     * null for an application context or for any context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * The flag lives in application-level preferences, so every activity shares it.
     */
    private static SharedPreferences getPermissionPrefs(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        return context.getSharedPreferences(PREF_NOTIFICATION_PERMISSION_STATE, Context.MODE_PRIVATE);
    }

    public static boolean hasNotificationPermission(Context context) {
        return !requiresNotificationPermission() || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotificationRequestCode(int requestCode) {
        return requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE;
    }

    /**
     * Checks only the first result, which matches the single permission requested below. A null or
     * empty array, as from a cancelled request, counts as denied.
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        return grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private static void markPermissionRequested(Context context) {
        getPermissionPrefs(context).edit().putBoolean(PREF_NOTIFICATION_PERMISSION_REQUESTED, true).apply();
    }

    public static boolean requiresNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private static void openNotificationSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context.
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Falls back to the app details screen when no activity handles the notification settings
        // action.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure to start settings is swallowed, so the caller gets no signal that it failed.
        try {
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    private static void requestNotificationPermission(Activity activity) {
        // The flag is written before the request, so it is set even if the system dialog is never
        // answered.
        markPermissionRequested(activity);
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIFICATION_PERMISSION_REQUEST_CODE);
    }

    public static void promptPermission(Context context) {
        Activity activity = findActivity(context);
        // A missing, finishing or destroyed activity cannot host a dialog, so a toast is shown
        // instead.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Toast.makeText(context, R.string.notification_permission_message, Toast.LENGTH_LONG).show();
        } else {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new RationaleDialogTask(activity));
        }
    }

    private static void showSettingsDialogOnUiThread(Activity activity) {
        // Unlike promptPermission, a finishing or destroyed activity gets no toast here; nothing
        // is shown at all.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new SettingsDialogTask(activity));
    }

    private static boolean wasPermissionRequested(Context context) {
        return getPermissionPrefs(context).getBoolean(PREF_NOTIFICATION_PERMISSION_REQUESTED, false);
    }
}
