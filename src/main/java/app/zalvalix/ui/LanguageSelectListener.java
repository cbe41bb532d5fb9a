/*
 * Dialog item listener that forwards the selectedIndex array, the dialog and the clicked index to
 * Home's static setSelectedLanguageIndex. The array is kept by reference, so any holder of the
 * same array sees what that method writes.
 */
package app.zalvalix.ui;

import android.content.DialogInterface;

import com.ixmefen.nanoteleprompter.Home;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final int[] selectedIndex;

    public LanguageSelectListener(int[] selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Home.setSelectedLanguageIndex(this.selectedIndex, dialogInterface, i);
    }
}
