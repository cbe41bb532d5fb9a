/*
 * Click listener that forwards each tap and the tapped view to
 * SortSheetFragment.onThirdOptionClick for the captured sheet.
 */
package app.zalvalix.ui;

import android.view.View;

public final class PanelClickListenerN implements View.OnClickListener {
    public final SortSheetFragment panel;
    public PanelClickListenerN(SortSheetFragment panel) {
        this.panel = panel;
    }
    @Override
    public final void onClick(View v) {
        SortSheetFragment.onThirdOptionClick(panel, v);
    }
}
