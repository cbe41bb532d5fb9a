/*
 * Draws one frame of a ring with a gap, fitted in the largest square that fits the bounds. The
 * start angle is progress times 360, so as the Sprite's progress advances the gap travels round
 * the circle.
 */
package spinner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Loading spinner of the floating card: a three-quarter ring that turns once a second.
 */
public class SpinnerDrawable extends Sprite {
    private final RectF oval = new RectF();

    @Override
    protected void drawFrame(Canvas canvas, float progress) {
        Rect bounds = getBounds();
        // The stroke is an eighth of the shorter side. For 80×80 bounds the stroke is 10 and the
        // oval is 70 across, which leaves 5 px at each edge so the full stroke width stays inside
        // the bounds.
        float stroke = Math.min(bounds.width(), bounds.height()) / 8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        float size = Math.min(bounds.width(), bounds.height()) - stroke;
        oval.set(bounds.centerX() - size / 2, bounds.centerY() - size / 2, bounds.centerX() + size / 2, bounds.centerY() + size / 2);
        canvas.drawArc(oval, progress * 360f, 270f, false, paint);
    }
}
