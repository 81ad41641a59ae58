/*
 * Draws a red 5-pixel outline of a key shape whose top-right corner is cut off diagonally and
 * whose other three corners are rounded.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SpecialKeyLeft extends View {

    private Paint paint;
    private Path path;

    public SpecialKeyLeft(Context context) {
        super(context);
        init();
    }

    public SpecialKeyLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int height1 = height / 4;

        int avg = width / 3;

        // The one Path is reset and reused on every draw rather than allocated each frame.
        path.reset();
        int margin = 25;
        path.moveTo(margin, 0);
        path.lineTo(avg, 0);
        // For a 300x200 view the cut runs from (100,0) to (300,50): a third of the way along the
        // top to a quarter of the way down the right edge.
        path.lineTo(width, height1);
        path.lineTo(width, height - margin);
        // Each quadTo uses the true corner as its control point, rounding that corner over the
        // 25-pixel margin.
        path.quadTo(width, height, width - margin, height);
        path.lineTo(margin, height);
        path.quadTo(0, height, 0, height - margin);
        path.lineTo(0, margin);
        path.quadTo(0, 0, margin, 0);

        canvas.drawPath(path, paint);
    }
}
