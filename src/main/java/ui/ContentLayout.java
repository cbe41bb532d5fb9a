package ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container that is turned as a whole. While it is turned a quarter (90 or 270 degrees) it is
 * {@link #flipped}: it then measures itself with width and height swapped, so that after the turn
 * it covers its parent; the caller shifts it back into place with translations.
 */
public class ContentLayout extends FrameLayout {
    public boolean flipped;

    public ContentLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (flipped) super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
