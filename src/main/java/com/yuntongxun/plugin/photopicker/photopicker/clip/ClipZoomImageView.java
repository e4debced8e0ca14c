package com.yuntongxun.plugin.photopicker.photopicker.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.yuntongxun.plugin.common.view.photoview.PhotoView;

/**
 * The image being cropped: it covers the square clip area (the view's width less the horizontal
 * padding on each side, centred), can be zoomed and moved, and clip() cuts out that square.
 */
public class ClipZoomImageView extends PhotoView {

    private int mHorizontalPadding;

    public ClipZoomImageView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void setBaseMatrix(Matrix base, RectF drawableRect, RectF viewRect) {
        RectF square = clipRect();
        float scale = Math.max(square.width() / drawableRect.width(), square.height() / drawableRect.height());
        base.setScale(scale, scale);
        base.postTranslate(square.centerX() - drawableRect.width() * scale / 2,
                square.centerY() - drawableRect.height() * scale / 2);
    }

    /** The image as shown inside the clip square. */
    public Bitmap clip() {
        RectF square = clipRect();
        Bitmap bitmap = Bitmap.createBitmap(Math.max((int) square.width(), 1), Math.max((int) square.height(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-square.left, -square.top);
        draw(canvas);
        return bitmap;
    }

    private RectF clipRect() {
        float side = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - side) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }
}
