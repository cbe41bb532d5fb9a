package com.ixmefen.nanoteleprompter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's scripts by groups and by the title query.
 */
class ItemFilter extends Filter {
    SearchableListAdapter adapter;

    final ArrayList groupFilter;
    final boolean resetOnPublish;

    ItemFilter(SearchableListAdapter adapter, ArrayList groupFilter, boolean resetOnPublish) {
        this.adapter = adapter;
        this.groupFilter = groupFilter;
        this.resetOnPublish = resetOnPublish;
    }

    /**
     * Called once the differ has committed the filtered list, so scrolling acts on the new
     * content.
     */
    public static void invokeResetScroll(ItemFilter filter, boolean resetOnPublish) {
        filter.resetScroll(resetOnPublish);
    }

    private void resetScroll(boolean resetOnPublish){
        // Scrolls back to the top and clears the Home selection flag, but only when the filter was
        // asked to reset.
        if(resetOnPublish){
            ((Home) adapter.context).recyclerView.scrollToPosition(0);
            ((Home)adapter.context).showingSelectionFlag = false;
        }
    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<ScriptObject> validScripts = new ArrayList<>();

        // exactMatch needs every filter group to be present; otherwise a single shared group is
        // enough. An empty filter keeps all items.
        if(!groupFilter.isEmpty()) {
            // Only items that contain groups from the groupFilter are valid.
            for (ScriptObject script : adapter.allItems) {
                if(!validScripts.contains(script)) {
                    if(adapter.exactMatch && script.containsAllGroups(groupFilter)) validScripts.add(script);
                    else if(!adapter.exactMatch && script.hasAnyGroup(groupFilter)) validScripts.add(script);
                }
            }
        } else {
            validScripts = new ArrayList<>(adapter.allItems);
        }

        //Filter entered Query from valid scripts
        adapter.setQuery(adapter, constraint.toString());
        if(!adapter.getQuery(adapter).isEmpty()){
            // Goes backwards so that removing an item does not shift the ones still to be checked.
            for(int i = validScripts.size() - 1; i >= 0; i--){
                ScriptObject script = validScripts.get(i);
                if(!(script.getTitle().toLowerCase().contains(adapter.getQuery(adapter).toLowerCase()))){
                    validScripts.remove(script);
                }
            }
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = validScripts;

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // The runnable runs after the diff is applied, not when submitList returns; visibleItems
        // follows in onCurrentListChanged, so positions always index the committed list.
        adapter.submitList((List<ScriptObject>) filterResults.values, new FilterPublishRunnable(this, resetOnPublish));

    }
}
