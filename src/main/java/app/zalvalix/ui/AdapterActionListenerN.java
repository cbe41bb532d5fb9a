/*
 * Click listener for a script row's play control: the captured adapter and holder go, with the
 * tapped view, to the static ScriptViewHolder.onPlayClicked.
 */
package app.zalvalix.ui;

import android.view.View;

public final class AdapterActionListenerN implements View.OnClickListener {
    public final ScriptListAdapter adapter;
    public final ScriptListAdapter.ScriptViewHolder holder;
    public AdapterActionListenerN(ScriptListAdapter adapter, ScriptListAdapter.ScriptViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        ScriptListAdapter.ScriptViewHolder.onPlayClicked(adapter, holder, v);
    }
}
