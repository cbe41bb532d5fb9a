/*
 * Kotlin Function0 that, when invoked, returns FullViewController's static createViewText result
 * for the view, position and controller captured at construction. This lets the text be built on
 * demand.
 */
package app.zalvalix.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewTextFactory implements Function0 {
    public final View view;
    public final int position;
    public final FullViewController controller;

    public ViewTextFactory(View view, int position, FullViewController fullViewController) {
        this.view = view;
        this.position = position;
        this.controller = fullViewController;
    }

    @Override
    public final Object invoke() {
        return FullViewController.createViewText(this.view, this.position, this.controller);
    }
}
