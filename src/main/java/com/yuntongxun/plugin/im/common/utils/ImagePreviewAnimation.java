/*
 * Animates the image page between the preview bounds and full size. setImageViewSize and
 * setPreviewParams have to run before either start method, because the scales are the preview size
 * divided by the view size. Enter puts the page on the preview bounds, or makes it transparent
 * when they are unknown, and then animates it to translation 0, scale 1 and alpha 1. Exit reports
 * the bounds it is heading for and animates back to them, or fades out at full size when they are
 * unknown.
 */
package com.yuntongxun.plugin.im.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The image viewer's way in and out: the page grows from the picture's place in the chat (the
 * preview bounds) to the screen (the image view size), and shrinks back to it on the way out.
 */
public class ImagePreviewAnimation {

    /**
     * Length of both animations in milliseconds.
     */
    private static final long DURATION = 250;

    public interface OnImagePreviewAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /** Told of the bounds the page ends in on its way out. */
    public interface OnImagePreviewBackListener {
        void onFinalBounds(int left, int top, int width, int height);
    }

    /**
     * Full size of the page. These are the divisors of every scale, so zero or less counts as
     * unknown.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * The preview's place and size. mLeft and mTop are used directly as translations, so they are
     * offsets from the page's laid-out position.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;

    public ImagePreviewAnimation(Context context) {
    }

    public void setImageViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void setPreviewParams(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    public void startEnterAnimation(View pageRoot, ImageView previewHolder, OnImagePreviewAnimationListener listener) {
        // When the bounds are unknown, the page starts invisible where it is and only fades in.
        if (!placeAtPreview(pageRoot)) {
            pageRoot.setAlpha(0f);
        }
        animate(pageRoot, 0, 0, 1f, 1f, 1f, listener);
    }

    public void startExitAnimation(View pageRoot, ImageView previewHolder, OnImagePreviewAnimationListener listener,
                                   OnImagePreviewBackListener backListener) {
        // All four sizes must be positive. For example, a 200x150 preview in a 1080x1920 view
        // shrinks the page to scaleX 200/1080 ≈ 0.185 and scaleY 150/1920 ≈ 0.078.
        boolean known = mWidth > 0 && mHeight > 0 && mViewWidth > 0 && mViewHeight > 0;
        if (backListener != null) {
            // The listener hears the final bounds before the animation starts. When the bounds are
            // unknown, it gets the whole view at 0,0.
            backListener.onFinalBounds(known ? mLeft : 0, known ? mTop : 0,
                    known ? mWidth : mViewWidth, known ? mHeight : mViewHeight);
        }
        // Unknown bounds give no move and no scaling, only a fade to alpha 0.
        animate(pageRoot, known ? mLeft : 0, known ? mTop : 0,
                known ? (float) mWidth / mViewWidth : 1f, known ? (float) mHeight / mViewHeight : 1f,
                known ? 1f : 0f, listener);
    }

    /** Puts the page on the preview bounds; false when they are not known. */
    private boolean placeAtPreview(View pageRoot) {
        // This guard keeps both scales finite and positive.
        if (mWidth <= 0 || mHeight <= 0 || mViewWidth <= 0 || mViewHeight <= 0) {
            return false;
        }
        // With the pivot at the top-left corner, scaling shrinks the page toward that corner, so
        // translation (mLeft, mTop) puts the scaled page exactly on the preview.
        pageRoot.setPivotX(0);
        pageRoot.setPivotY(0);
        pageRoot.setScaleX((float) mWidth / mViewWidth);
        pageRoot.setScaleY((float) mHeight / mViewHeight);
        pageRoot.setTranslationX(mLeft);
        pageRoot.setTranslationY(mTop);
        return true;
    }

    private void animate(View view, float x, float y, float scaleX, float scaleY, float alpha,
                         final OnImagePreviewAnimationListener listener) {
        // The pivot is set again here because enter may skip placeAtPreview and exit never calls
        // it.
        view.setPivotX(0);
        view.setPivotY(0);
        // The listener goes on the view's shared ViewPropertyAnimator, so a later animate() call
        // on the same view replaces it.
        view.animate().translationX(x).translationY(y).scaleX(scaleX).scaleY(scaleY).alpha(alpha)
                .setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A null listener is allowed; the animation still runs.
                        if (listener != null) {
                            listener.onAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                }).start();
    }
}
