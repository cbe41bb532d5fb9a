/*
 * Runnable that holds a SortSheetFragment and, when run, passes it to the static
 * applyPendingScroll, so the call can be deferred.
 */
package app.zalvalix.ui;

public final class DeferredTaskC implements Runnable {
    public final SortSheetFragment fragment;

    public DeferredTaskC(SortSheetFragment sortSheetFragment) {
        this.fragment = sortSheetFragment;
    }

    @Override
    public final void run() {
        SortSheetFragment.applyPendingScroll(this.fragment);
    }
}
