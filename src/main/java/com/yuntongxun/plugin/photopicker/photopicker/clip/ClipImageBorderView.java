/*
 * Draws a dim overlay around a centred square and a white outline on the square's edge. The square
 * depends only on the view size and the padding from setHorizontalPadding, by the same formula
 * ClipZoomImageView uses for its clip area.
 */
package com.yuntongxun.plugin.photopicker.photopicker.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame over the image being cropped: the clip square (the width less the horizontal padding
 * on each side, centred) outlined in white, the rest dimmed.
 */
public class ClipImageBorderView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHorizontalPadding;
    private final int mBorderWidth;

    public ClipImageBorderView(Context context) {
        super(context);
        // Border width is the density rounded down, at least 1 px: density 2.75 gives 2.
        mBorderWidth = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 1080x1920 with padding 40 gives side 1000 and top 460; the dim bands cover
        // 0..460 and 1460..1920 vertically, plus 40 px at each side between them.
        int side = getWidth() - 2 * mHorizontalPadding;
        int top = (getHeight() - side) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 0xaa is 170 of 255, a mostly opaque black.
        mPaint.setColor(0xaa000000);
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + side, mPaint);
        canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + side, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + side, mPaint);
    }
}
