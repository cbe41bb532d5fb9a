/*
 * Dismiss listener that passes the closed dialog and the captured Home to
 * Home.dismissPermissionPrompt, which runs on every kind of dismissal.
 */
package app.zalvalix.ui;

import android.content.DialogInterface;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeDismissListener implements DialogInterface.OnDismissListener {
    public final Home home;
    public HomeDismissListener(Home home) {
        this.home = home;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Home.dismissPermissionPrompt(home, dialog);
    }
}
