/*
 * Runnable that calls FullView.relayoutThumb on its captured FullView, so the relayout can be
 * posted and run later.
 */
package app.zalvalix.ui;

import com.ixmefen.nanoteleprompter.FullView;

public final class FullViewRunnable implements Runnable {
    public final FullView owner;
    public FullViewRunnable(FullView owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        FullView.relayoutThumb(owner);
    }
}
