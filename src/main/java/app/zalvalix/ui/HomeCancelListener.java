/*
 * Dialog button listener that forwards the dialog and the clicked button index, together with the
 * captured Home, to Home's static dismissSignInPrompt.
 */
package app.zalvalix.ui;

import android.content.DialogInterface;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeCancelListener implements DialogInterface.OnClickListener {
    public final Home home;

    public HomeCancelListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Home.dismissSignInPrompt(this.home, dialogInterface, i);
    }
}
