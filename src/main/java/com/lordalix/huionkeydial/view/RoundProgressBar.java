/*
 * Draws its whole picture in onDraw from one int. setProgress stores the value and invalidates.
 * Each draw then sizes a square to the smaller side, strokes the ring and the arc on one shared
 * oval, and fills the centered text with the same Paint.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring, a blue arc for the progress (0-100, from the top, clockwise) and
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Read as a percentage: the arc sweeps 3.6 degrees per unit, so 25 gives 90 degrees, from the
     * top round to the right.
     */
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square sits at the top-left corner, so on a view wider than it is tall the ring hugs
        // the left edge.
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side, and the oval is inset by half of it so the stroke,
        // centered on the oval's edge, stays inside the view: size 120 gives stroke 10 and an oval
        // from 5 to 115.
        float stroke = size / 12;
        mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#EAEAEA"));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#0A84FF"));
        canvas.drawArc(mOval, -90, 360f * progress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text's middle sits on the square's center.
        canvas.drawText(progress + "%", size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
