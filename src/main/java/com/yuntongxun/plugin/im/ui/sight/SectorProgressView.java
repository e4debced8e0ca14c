/*
 * Draws progress as a white ring with a pie slice inside it that grows clockwise from twelve
 * o'clock. setPercent stores a clamped value and redraws, and isPercenting reads the same value.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a filling circle: a sector of percent of the circle inside a ring.
 */
public class SectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setPercent(int percent) {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0, so isPercenting turns false exactly
        // at 100.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /** True until the download reaches 100 percent. */
    public boolean isPercenting() {
        return mPercent < 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 20f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawOval(mOval, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Sweep in degrees: 25 percent gives 25 * 360 / 100 = 90, a quarter circle starting at
        // -90, the top; with width 200 the stroke is 10 and the oval is inset 10 on each side.
        canvas.drawArc(mOval, -90, mPercent * 360 / 100f, true, mPaint);
    }
}
