/*
 * Runnable that holds a SortSheetFragment and, when run, passes it to the static
 * applyPendingExpand, so the call can be deferred.
 */
package app.zalvalix.ui;

public final class DeferredTaskB implements Runnable {
    public final SortSheetFragment fragment;

    public DeferredTaskB(SortSheetFragment sortSheetFragment) {
        this.fragment = sortSheetFragment;
    }

    @Override
    public final void run() {
        SortSheetFragment.applyPendingExpand(this.fragment);
    }
}
