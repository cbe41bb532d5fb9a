/*
 * Stateless insets listener: it delegates to the static ScrollingActivity.applyWindowInsets and
 * returns that method's result unchanged.
 */
package app.zalvalix.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ixmefen.nanoteleprompter.ScrollingActivity;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return ScrollingActivity.applyWindowInsets(view, insets);
    }
}
