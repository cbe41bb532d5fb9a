/*
 * Relays each selectionMode change to one view holder, casting the value to SelectionMode and
 * applying it through ItemViewHolder.setMode.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.SelectionMode;

import androidx.lifecycle.Observer;

public final class SelectionObserver implements Observer {
    public final SearchableListAdapter.ItemViewHolder holder;

    public SelectionObserver(SearchableListAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object it) {
        SearchableListAdapter.ItemViewHolder.setMode(this.holder, (SelectionMode) it);
    }
}
