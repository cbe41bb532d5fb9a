// Stand-in for the SpinKit library (com.github.ybq:Android-SpinKit), which no registry serves
// here. It holds only the members the app calls, written from those calls.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Indeterminate progress view that shows a {@link Sprite} as its spinning drawable.
 */
public class SpinKitView extends ProgressBar {
    private Sprite sprite;
    private int color = 0xFFFFFFFF;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setIndeterminateDrawable(Sprite d) {
        sprite = d;
        d.setColor(color);
        // ProgressBar starts and stops an Animatable indeterminate drawable with its visibility.
        super.setIndeterminateDrawable(d);
    }

    /** Colour of the sprite, also kept for a sprite set later. */
    public void setColor(int color) {
        this.color = color;
        if (sprite != null) sprite.setColor(color);
    }
}
