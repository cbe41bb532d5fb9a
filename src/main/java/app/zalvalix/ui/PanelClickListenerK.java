/*
 * Click listener that forwards each tap and the tapped view to
 * SortSheetFragment.onSecondOptionClick for the captured sheet.
 */
package app.zalvalix.ui;

import android.view.View;

public final class PanelClickListenerK implements View.OnClickListener {
    public final SortSheetFragment panel;
    public PanelClickListenerK(SortSheetFragment panel) {
        this.panel = panel;
    }
    @Override
    public final void onClick(View v) {
        SortSheetFragment.onSecondOptionClick(panel, v);
    }
}
