/*
 * Touch listener that hands each event and its view, with the captured controller, to
 * FullViewController's static handleTouch. It returns that method's result, which tells the view
 * whether the event was consumed.
 */
package app.zalvalix.ui;

import android.view.MotionEvent;
import android.view.View;

public final class FullViewTouchListener implements View.OnTouchListener {
    public final FullViewController controller;

    public FullViewTouchListener(FullViewController fullViewController) {
        this.controller = fullViewController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FullViewController.handleTouch(this.controller, view, motionEvent);
    }
}
