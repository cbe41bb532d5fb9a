/*
 * Click listener for a script card: the adapter and view holder captured at construction go, with
 * the tapped view, to the static ScriptViewHolder.onCardClicked, which does the work.
 */
package app.zalvalix.ui;

import android.view.View;

public final class AdapterActionListenerM implements View.OnClickListener {
    public final ScriptListAdapter adapter;
    public final ScriptListAdapter.ScriptViewHolder holder;
    public AdapterActionListenerM(ScriptListAdapter adapter, ScriptListAdapter.ScriptViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        ScriptListAdapter.ScriptViewHolder.onCardClicked(adapter, holder, v);
    }
}
