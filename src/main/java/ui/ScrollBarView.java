/*
 * Keeps progress clamped to 0..maxValue and draws three layers: a gradient track, a gradient fill
 * from the thumb down to the bottom, and, when shown, a round thumb. The track is inset by the
 * thumb's radius at both ends so the thumb never overhangs the view. progressY maps progress to a
 * y position, and onTouchEvent uses the inverse mapping. Colour and drawable setters only redraw,
 * while setBarWidth and setThumbContainerCornerRadius also request layout because they change the
 * measured width.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Vertical seek bar of the prompter. Progress runs from 0 at the bottom to maxValue at the top.
 * While the thumb is shown, pressing or dragging on the bar moves the progress to the finger and
 * reports it to the press listener.
 */
public class ScrollBarView extends View {
    /**
     * A maxValue of 0 is allowed. progressY and onTouchEvent both handle it: the thumb sits at the
     * bottom and progress stays 0.
     */
    private int maxValue = 100;
    private int progress;
    private boolean showThumb = true;
    private int barWidth = 8;
    private int barBackgroundStartColor, barBackgroundEndColor, barProgressStartColor, barProgressEndColor;
    private int thumbContainerColor;
    private int thumbContainerCornerRadius = 16;
    private Drawable thumbPlaceholderDrawable;
    /**
     * A Kotlin function type, so Kotlin callers can pass a lambda. It is called with the already
     * clamped progress, and its Unit result is ignored.
     */
    private Function1<Integer, Unit> onPressListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ScrollBarView(Context context) {
        super(context);
    }

    /**
     * Negative maxima become 0. The current progress is then clamped again, so lowering the
     * maximum pulls it down: progress 80 with a new maximum of 50 becomes 50.
     */
    public void setMaxValue(int maxValue) { this.maxValue = Math.max(0, maxValue); setProgress(progress); }
    public int getMaxValue() { return maxValue; }
    public void setProgress(int progress) { this.progress = Math.max(0, Math.min(maxValue, progress)); invalidate(); }
    public int getProgress() { return progress; }
    public void setShowThumb(boolean showThumb) { this.showThumb = showThumb; invalidate(); }
    public boolean getShowThumb() { return showThumb; }
    public void setBarWidth(int barWidth) { this.barWidth = barWidth; requestLayout(); }
    public void setBarBackgroundStartColor(int color) { barBackgroundStartColor = color; invalidate(); }
    public void setBarBackgroundEndColor(int color) { barBackgroundEndColor = color; invalidate(); }
    public void setBarProgressStartColor(int color) { barProgressStartColor = color; invalidate(); }
    public void setBarProgressEndColor(int color) { barProgressEndColor = color; invalidate(); }
    public void setThumbContainerColor(int color) { thumbContainerColor = color; invalidate(); }
    public void setThumbContainerCornerRadius(int radius) { thumbContainerCornerRadius = radius; requestLayout(); }
    public void setThumbPlaceholderDrawable(Drawable drawable) { thumbPlaceholderDrawable = drawable; invalidate(); }
    public void setOnPressListener(Function1<Integer, Unit> listener) { onPressListener = listener; }

    /**
     * Takes the quarter-turn index (0..3) of the rotated content. The bar turns with its parent, so
     * no transform of its own is needed; the overload keeps the index away from View.setRotation.
     */
    public void setRotation(int quarterTurns) { }

    /**
     * The thumb is a rounded square whose corner radius is half its side, which makes it a circle.
     * With the default radius of 16 it is 32 px across.
     */
    private int thumbSize() { return thumbContainerCornerRadius * 2; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the wider of the bar and the thumb, plus padding; with the defaults that
        // is max(8, 32) = 32. The height simply takes what the parent offers.
        int width = Math.max(barWidth, thumbSize()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Y of the thumb centre for the current progress: the top at maxValue, the bottom at 0. */
    private float progressY() {
        float top = getPaddingTop() + thumbSize() / 2f, bottom = getHeight() - getPaddingBottom() - thumbSize() / 2f;
        // With height 232, no padding and radius 16, top is 16 and bottom is 216. Progress 25 of
        // 100 then gives 216 − 200 × 25 / 100 = 166.
        return maxValue == 0 ? bottom : bottom - (bottom - top) * progress / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = getPaddingTop() + thumbSize() / 2f, bottom = getHeight() - getPaddingBottom() - thumbSize() / 2f;
        // A view too short to hold any track draws nothing, not even the thumb.
        if (bottom <= top) return;
        rect.set(cx - barWidth / 2f, top, cx + barWidth / 2f, bottom);
        // A new shader is created each frame from the current track ends, so the gradient always
        // spans the full track height.
        paint.setShader(new LinearGradient(0, top, 0, bottom, barBackgroundStartColor, barBackgroundEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint);
        float y = progressY();
        // The track rectangle is reused with only its top raised to the thumb. The fill therefore
        // covers from the thumb to the bottom, and its gradient stretches with the progress.
        rect.top = y;
        paint.setShader(new LinearGradient(0, y, 0, bottom, barProgressStartColor, barProgressEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint);
        // The shader is cleared so the thumb is painted in the flat thumbContainerColor.
        paint.setShader(null);
        if (!showThumb) return;
        float r = thumbContainerCornerRadius;
        paint.setColor(thumbContainerColor);
        rect.set(cx - r, y - r, cx + r, y + r);
        canvas.drawRoundRect(rect, r, r, paint);
        if (thumbPlaceholderDrawable != null) {
            // The drawable is inset by half the radius on every side. A radius of 16 gives a 32 px
            // thumb with a 16 px icon centred in it.
            int inset = (int) (r / 2);
            thumbPlaceholderDrawable.setBounds((int) rect.left + inset, (int) rect.top + inset, (int) rect.right - inset, (int) rect.bottom - inset);
            thumbPlaceholderDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without the thumb the bar only shows the position; touches go to the views below.
        if (!showThumb || !isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Stops the parent, for example a scrolling container, from taking over the drag once
            // it has started on the bar.
            getParent().requestDisallowInterceptTouchEvent(true);
            float top = getPaddingTop() + thumbSize() / 2f, bottom = getHeight() - getPaddingBottom() - thumbSize() / 2f;
            // This reverses progressY. With top 16 and bottom 216, a touch at y 66 gives (216 −
            // 66) / 200 = 0.75, which rounds to progress 75 of 100. A finger above the track or
            // below it clamps to 1 or 0.
            float fraction = bottom <= top ? 0 : (bottom - event.getY()) / (bottom - top);
            setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * maxValue));
            if (onPressListener != null) onPressListener.invoke(progress);
        }
        // True is returned for every action, including up and cancel, so the whole gesture stays
        // with this view. Those two actions leave the progress as it is.
        return true;
    }
}
