package app.zalvalix.ui;

import android.content.DialogInterface;

import com.ixmefen.nanoteleprompter.Home;

/**
 * Dialog button listener that applies the language picked in the shared index array.
 */
public final class HomeChoiceListener implements DialogInterface.OnClickListener {
    public final Home home;
    /**
     * Holds the index set by the item listener; read when the button is pressed.
     */
    public final int[] selectedIndex;
    /**
     * Language codes, indexed by the selected position.
     */
    public final String[] languageCodes;

    public HomeChoiceListener(Home home, int[] iArr, String[] strArr) {
        this.home = home;
        this.selectedIndex = iArr;
        this.languageCodes = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Home.applyLanguageChoice(this.home, this.selectedIndex, this.languageCodes, dialogInterface, i);
    }
}
