/*
 * A custom view that draws a progress ring. It draws a faint full track, then the secondary arc,
 * then the primary arc, all on one square oval centred in the padded area. The setters clamp their
 * value and call invalidate, and onDraw turns both values into sweep angles.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress track with two arcs, clockwise from 12 o'clock, out of 100: the secondary
 * progress (e.g. buffered) drawn faint under the primary one.
 */
public class CircularSeekBar extends View {

    /**
     * Progress units per full turn, so one unit is 3.6 degrees.
     */
    private static final int MAX = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int primaryProgress;
    private int secondaryProgress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three strokes are 4 dp wide, e.g. 12 px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{trackPaint, secondaryPaint, primaryPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(40, 255, 255, 255));
        secondaryPaint.setColor(Color.argb(100, 255, 255, 255));
        primaryPaint.setColor(Color.WHITE);
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setPrimaryProgress(int progress) {
        primaryProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setSecondaryProgress(int progress) {
        secondaryProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke's outer edge stays inside the square
        // instead of being clipped.
        float half = primaryPaint.getStrokeWidth() / 2;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // A view that is unmeasured or fully taken up by padding draws nothing.
        if (size <= 0) {
            return;
        }
        // Centres the square along the longer side: a 200x120 padded area gives size 120 and a 40
        // px left offset.
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is 12 o'clock; progress 25 sweeps 90 degrees clockwise. It is drawn before
        // the primary arc so the primary one covers it.
        canvas.drawArc(oval, -90, 360f * secondaryProgress / MAX, false, secondaryPaint);
        canvas.drawArc(oval, -90, 360f * primaryProgress / MAX, false, primaryPaint);
    }
}
