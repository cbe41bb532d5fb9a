/*
 * Runnable that holds a SortSheetFragment and, when run, passes it to the static
 * applyPendingLayout, so the call can be deferred.
 */
package app.zalvalix.ui;

public final class DeferredTaskA implements Runnable {
    public final SortSheetFragment fragment;

    public DeferredTaskA(SortSheetFragment sortSheetFragment) {
        this.fragment = sortSheetFragment;
    }

    @Override
    public final void run() {
        SortSheetFragment.applyPendingLayout(this.fragment);
    }
}
