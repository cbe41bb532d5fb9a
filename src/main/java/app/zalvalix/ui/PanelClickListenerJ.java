/*
 * Click listener that forwards each tap and the tapped view to
 * SortSheetFragment.onFirstOptionClick for the captured sheet.
 */
package app.zalvalix.ui;

import android.view.View;

public final class PanelClickListenerJ implements View.OnClickListener {
    public final SortSheetFragment panel;
    public PanelClickListenerJ(SortSheetFragment panel) {
        this.panel = panel;
    }
    @Override
    public final void onClick(View v) {
        SortSheetFragment.onFirstOptionClick(panel, v);
    }
}
