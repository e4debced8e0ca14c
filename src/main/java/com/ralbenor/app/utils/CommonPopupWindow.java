/*
 * Builds a PopupWindow through its Builder. The builder gathers the layout, size, animation,
 * outside-touch flag and a binding callback. create inflates the layout, applies these settings in
 * turn, then hands the root view to the callback. The returned popup is not showing; the caller
 * shows it.
 */
package com.ralbenor.app.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通用弹窗：由Builder从一个布局建出，建好后把布局根视图交给ViewInterface去绑定
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Binds the views of a built popup; layoutResId is the layout given to setView.
     */
    public interface ViewInterface {
        /**
         * Called once from create, after the popup's size and flags are set, with the root view
         * that was inflated.
         */
        void getChildView(View view, int layoutResId);
    }

    /**
     * A popup with no content yet, not showing.
     */
    public CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        /**
         * Width and height go to the popup as given, so they may be pixel sizes or the
         * LayoutParams constants; if they are left unset they stay 0.
         */
        private int mWidth;
        private int mHeight;
        private int mAnimationStyle;
        private boolean mOutsideTouchable;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        /**
         * A touch outside the popup dismisses it.
         */
        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext);
            // Inflated without a parent, so the root's own layout_width and layout_height are
            // dropped and the popup's size comes only from setWidthAndHeight.
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            popupWindow.setAnimationStyle(mAnimationStyle);
            // Outside touches reach a popup only when it has a background and takes focus.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Focus follows the outside-touch flag, so a popup that can be touched outside also
            // takes key events such as back.
            popupWindow.setFocusable(mOutsideTouchable);
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            if (mListener != null) {
                // Binding runs last, so any listeners the callback sets go on the view that the
                // popup already holds.
                mListener.getChildView(view, mLayoutResId);
            }
            return popupWindow;
        }
    }
}
