/*
 * Draws a circular gauge from three values that are set separately: percentage sets the arc and
 * the big number, while ramCurrent and ramMax only feed the GB line. Nothing here derives one from
 * the others, so the caller keeps them consistent. Each setter calls invalidate, so the next frame
 * redraws with the new value. All sizes in onDraw scale with the shorter side of the view.
 */
package com.renvira.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Circular storage gauge: a ring, an arc for the used percentage, the percentage in the centre
 * and used/total GB below it.
 */
public class RamGaugeView extends View {
    private float ramMax;
    private float ramCurrent;
    private int percentage;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always two decimals: 3.5 becomes "3.50".
     */
    private final DecimalFormat format = new DecimalFormat("0.00");

    public RamGaugeView(Context context) {
        this(context, null);
    }

    public RamGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRamMax(float ramMax) {
        this.ramMax = ramMax;
        invalidate();
    }

    public void setRamCurrent(float ramCurrent) {
        this.ramCurrent = ramCurrent;
        invalidate();
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 240 x 300 view: size 240, stroke 20, radius 100, centre at (120, 150).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so its outer edge sits at size/2 - stroke/2, leaving
        // half a stroke of margin inside the view.
        float radius = size / 2 - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        // The translucent full circle is the track behind the white progress arc.
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 starts at twelve o'clock and the sweep runs clockwise at 3.6 degrees per percent, so
        // 50 draws a half circle and 100 a full one.
        canvas.drawArc(oval, -90, percentage * 3.6f, false, ringPaint);
        textPaint.setTextSize(size / 5);
        // drawText takes the baseline, so the number sits just above the centre.
        canvas.drawText(percentage + "%", cx, cy, textPaint);
        textPaint.setTextSize(size / 12);
        // The GB line is drawn a sixth of the size below the centre; with size 240 its text is 20
        // high at cy + 40.
        canvas.drawText(format.format(ramCurrent) + "/" + format.format(ramMax) + "GB", cx, cy + size / 6, textPaint);
    }
}
