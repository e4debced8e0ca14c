/*
 * Draws the image through one matrix built from two. mBaseMatrix fits the drawable into the view,
 * and mSuppMatrix holds the user's zoom and pan on top of it. Gestures change only mSuppMatrix,
 * while a new image or view size rebuilds the base and resets the zoom. applyMatrix combines the
 * two after every change.
 */
package com.yuntongxun.plugin.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed: pinched (up to three times), double-tapped (twice,
 * or back to fit) and, while zoomed, dragged.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView would ignore the matrix that applyMatrix sets.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Limits each step so the total zoom stays between 1 and MAX_SCALE. At scale 2.5,
                // a pinch factor of 1.5 becomes min(1.5, 3/2.5 = 1.2) = 1.2, which gives 3. At
                // scale 1, a factor of 0.8 becomes max(1, 0.8) = 1, so the image never shrinks
                // below fit.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    // Zooms about the tapped point, so that spot stays under the finger; scale 1
                    // becomes 2.
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The detector gives the distance as old position minus new, so negating it
                    // moves the image along with the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** The user's zoom over the fitted image (1: fitted). */
    public float getScale() {
        // Reads only the supplementary matrix, so the base fit is left out. Every scale here is
        // uniform, so the X scale stands for both axes.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consumes every touch, so both detectors see the whole gesture, including the later moves
        // of a drag.
        return true;
    }

    /** Where the image lies unzoomed: fitted into the view, centred. */
    protected void setBaseMatrix(Matrix base, RectF drawableRect, RectF viewRect) {
        // Subclasses may override this to place the image another way; it receives mBaseMatrix
        // already reset.
        base.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
    }

    private void updateBaseMatrix() {
        // ImageView's constructor can call setImageDrawable before this class's fields are
        // assigned, so the matrices may still be null here.
        if (mSuppMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // Until the view has a size, or when the drawable has no intrinsic size, the base stays
        // identity. onSizeChanged rebuilds it once a size is known.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            setBaseMatrix(mBaseMatrix, new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()));
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // The base comes first and the supplementary matrix is post-concatenated. Zoom and pan
        // therefore act in view coordinates, about the focus points the gestures report.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
