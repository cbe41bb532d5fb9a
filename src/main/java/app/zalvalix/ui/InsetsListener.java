package app.zalvalix.ui;

import android.view.View;

import com.ixmefen.nanoteleprompter.ScrollingActivity;

/**
 * Forwards window insets to ScrollingActivity.applyWindowInsets and returns its result.
 */
public final class InsetsListener implements I.y_2 {
    @Override
    public final I.a0_2 a(View view, I.a0_2 insets) {
        return ScrollingActivity.applyWindowInsets(view, insets);
    }
}
