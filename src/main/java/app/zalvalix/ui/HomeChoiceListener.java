/*
 * Dialog button listener that forwards the click to Home's static applyLanguageChoice, along with
 * the captured Home, the selectedIndex array and the language code array. Both arrays are stored
 * by reference, not copied, so any write made to selectedIndex before the click is what
 * applyLanguageChoice reads.
 */
package app.zalvalix.ui;

import android.content.DialogInterface;

import com.ixmefen.nanoteleprompter.Home;

public final class HomeChoiceListener implements DialogInterface.OnClickListener {
    public final Home home;
    public final int[] selectedIndex;
    public final String[] languageCodes;

    public HomeChoiceListener(Home home, int[] selectedIndex, String[] languageCodes) {
        this.home = home;
        this.selectedIndex = selectedIndex;
        this.languageCodes = languageCodes;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Home.applyLanguageChoice(this.home, this.selectedIndex, this.languageCodes, dialogInterface, i);
    }
}
