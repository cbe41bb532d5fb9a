/*
 * Runnable that holds a FullViewController and, when run, passes it to the static runDeferred, so
 * the call can be deferred.
 */
package app.zalvalix.ui;

public final class DeferredTaskE implements Runnable {
    public final FullViewController controller;

    public DeferredTaskE(FullViewController fullViewController) {
        this.controller = fullViewController;
    }

    @Override
    public final void run() {
        FullViewController.runDeferred(this.controller);
    }
}
