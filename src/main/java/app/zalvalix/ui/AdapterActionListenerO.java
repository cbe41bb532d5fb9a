/*
 * Click listener for a script row's edit control: the captured adapter and holder go, with the
 * tapped view, to the static ScriptViewHolder.onEditClicked.
 */
package app.zalvalix.ui;

import android.view.View;

public final class AdapterActionListenerO implements View.OnClickListener {
    public final ScriptListAdapter adapter;
    public final ScriptListAdapter.ScriptViewHolder holder;
    public AdapterActionListenerO(ScriptListAdapter adapter, ScriptListAdapter.ScriptViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        ScriptListAdapter.ScriptViewHolder.onEditClicked(adapter, holder, v);
    }
}
