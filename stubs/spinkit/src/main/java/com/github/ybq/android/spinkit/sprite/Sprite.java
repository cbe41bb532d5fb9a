// Stand-in for the SpinKit library (com.github.ybq:Android-SpinKit), which no registry serves
// here. It holds only the members the app calls, written from those calls.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Animated drawable of a spinner. A running animation moves its progress from 0 to 1 once a
 * second, over and over, and redraws; subclasses draw the frame for that progress.
 */
public abstract class Sprite extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    protected Sprite() {
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> { progress = (float) a.getAnimatedValue(); invalidateSelf(); });
    }

    /** Draws one frame for the given progress (0..1) inside getBounds(). */
    protected abstract void drawFrame(Canvas canvas, float progress);

    public void setColor(int color) { paint.setColor(color); invalidateSelf(); }

    @Override public void draw(Canvas canvas) { drawFrame(canvas, progress); }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    @Override public void start() { if (!animator.isStarted()) animator.start(); }
    @Override public void stop() { animator.cancel(); }
    @Override public boolean isRunning() { return animator.isRunning(); }
}
