/*
 * Holds one fixed set of IM plugin settings: callback listeners, a notification icon, panel
 * entries, and top-bar, chat-tip and avatar colors and images. IMConfigBuilder collects values
 * through chained setters. Those setters turn resource ids, color ints and bitmaps into Drawable
 * or ColorStateList objects at call time, using the builder's Context. build() copies every
 * builder field into a new IMConfiguration through the private constructor, then rejects the
 * result unless the Context and three listeners are non-null. Creating the builder also registers
 * IMChattingHelper's instance with SDKCoreHelper as the chat receive listener, before any setter
 * runs.
 */
package com.yuntongxun.plugin.im.manager.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.manager.port.OnBindViewHolderListener;
import com.yuntongxun.plugin.im.manager.port.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.manager.port.OnIMBindViewListener;
import com.yuntongxun.plugin.im.manager.port.OnMessagePreproccessListener;
import com.yuntongxun.plugin.im.manager.port.OnNotificationClickListener;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsClickListener;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

/**
 * Instances come only from IMConfigBuilder.build(), because the constructor is private. There are
 * no setters, so each field keeps the value the builder held at build time, though mutable objects
 * such as the panel array and the drawables are shared by reference with the builder.
 */
public class IMConfiguration {

    private Context context;

    private OnNotificationClickListener mOnNotificationClickListener;
    private OnReturnIdsClickListener mOnReturnIdsClickListener;
    private OnBindViewHolderListener mOnBindViewHolderListener;
    private OnMessagePreproccessListener mOnMessagePreproccessListener;
    private OnIMBindViewListener mOnIMBindViewListener;

    private OnFilterWbssMessageListener mOnFilterWbssMessageListener;

    /**
     * Drawable resource id for notifications; it stays 0 when the builder's notifyIcon was never
     * called.
     */
    private int notifyIcon;

    /**
     * The same array object that was passed to the builder's imPanel, or null if that method was
     * never called.
     */
    private IMPanel[] imPanel;

    /**
     * Top-bar background; each Drawable and ColorStateList field from here on is null when no
     * matching builder setter was called, or when a setter was given null.
     */
    private Drawable mTopBarDrawable;

    private ColorStateList mTopBarTitleColor;

    private ColorStateList mTopBarSubTitleColor;

    private Drawable mTopBarLeftDrawable;

    private Drawable mTopBarGroupDrawable;

    private Drawable mTopBarSingleDrawable;

    private ColorStateList mTopbarRightTextColor;

    private ColorStateList mChatTipsBackgroundColor;

    private ColorStateList mChatTipsTextColor;

    private Drawable mDefaultAvater;

    private Drawable mDefaultGroupAvater;

    /**
     * Copies every builder field one to one and checks nothing, which is why build() validates the
     * constructed object afterwards.
     */
    private IMConfiguration(IMConfigBuilder configuration) {
        this.context = configuration.ctx;

        this.mOnNotificationClickListener = configuration.onNotificationClickListener;
        this.mOnReturnIdsClickListener = configuration.onReturnIdsClickListener;
        this.mOnIMBindViewListener = configuration.onIMBindViewListener;
        this.mOnBindViewHolderListener = configuration.mOnBindViewHolderListener;
        this.mOnMessagePreproccessListener = configuration.mOnMessagePreproccessListener;
        this.mOnFilterWbssMessageListener = configuration.mOnFilterWbssMessageListener;
        this.notifyIcon = configuration.notifyIcon;
        this.imPanel = configuration.imPanel;
        this.mTopBarDrawable = configuration.mTopbarDrawable;
        this.mTopBarTitleColor = configuration.mTopBarTitleColor;
        this.mTopBarSubTitleColor = configuration.mTopBarSubTitleColor;
        this.mTopBarLeftDrawable = configuration.mTopBarLeftDrawable;
        this.mTopBarGroupDrawable = configuration.mTopBarGroupDrawable;
        this.mTopBarSingleDrawable = configuration.mTopBarSingleDrawable;
        this.mTopbarRightTextColor = configuration.mTopbarRightTextColor;
        this.mChatTipsBackgroundColor = configuration.mChatTipsBackgroundColor;
        this.mChatTipsTextColor = configuration.mChatTipsTextColor;
        this.mDefaultAvater = configuration.mDefaultAvater;
        this.mDefaultGroupAvater = configuration.mDefaultGroupAvater;
        // Field initializers run before this constructor body, so the false default on the
        // declaration below is overwritten by the builder's value, not the other way round.
        this.isShowMsgState = configuration.isShowMsgState;
    }

    private boolean isShowMsgState = false;

    public Context getContext() {
        return context;
    }

    public int getNotifyIcon() {
        return notifyIcon;
    }

    /**
     * Returns the stored array itself, so any change to its elements is seen by every holder of
     * this configuration.
     */
    public IMPanel[] getImPanel() {
        return imPanel;
    }

    public OnNotificationClickListener getOnNotificationClickListener() {
        return this.mOnNotificationClickListener;
    }

    public OnReturnIdsClickListener getOnReturnIdsClickListener() {
        return this.mOnReturnIdsClickListener;
    }

    public OnBindViewHolderListener getOnBindViewHolderListener() {
        return this.mOnBindViewHolderListener;
    }

    public OnMessagePreproccessListener getOnMessagePreproccessListener() {
        return this.mOnMessagePreproccessListener;
    }

    public OnIMBindViewListener getOnIMBindViewListener() {
        return this.mOnIMBindViewListener;
    }

    public OnFilterWbssMessageListener getOnFilterWbssMessageListener() {
        return mOnFilterWbssMessageListener;
    }

    public Drawable getTopBarDrawable() {
        return mTopBarDrawable;
    }

    public ColorStateList getTopBarTitleColor() {
        return mTopBarTitleColor;
    }

    public ColorStateList getTopBarSubTitleColor() {
        return mTopBarSubTitleColor;
    }

    public Drawable getTopBarLeftDrawable() {
        return mTopBarLeftDrawable;
    }

    public Drawable getTopBarSingleDrawable() {
        return mTopBarSingleDrawable;
    }

    public Drawable getTopBarGroupDrawable() {
        return mTopBarGroupDrawable;
    }

    public ColorStateList getTopbarRightTextColor() {
        return mTopbarRightTextColor;
    }

    public ColorStateList getChatTipsTextColor() {
        return mChatTipsTextColor;
    }

    public ColorStateList getChatTipsBackgroundColor() {
        return mChatTipsBackgroundColor;
    }

    public Drawable getDefaultAvater() {
        return mDefaultAvater;
    }

    public Drawable getDefaultGroupAvater() {
        return mDefaultGroupAvater;
    }

    public boolean isShowMsgState() {
        return this.isShowMsgState;
    }

    /**
     * Fluent builder: each setter stores one value and returns this, so calls chain. When several
     * setters write the same field, such as the four top-bar background setters or the three
     * left-image setters, the last call wins.
     */
    public static class IMConfigBuilder {
        private Context ctx; // should be set
        private OnNotificationClickListener onNotificationClickListener; // should be set
        private OnReturnIdsClickListener onReturnIdsClickListener; // should be set
        private OnBindViewHolderListener mOnBindViewHolderListener;
        private OnMessagePreproccessListener mOnMessagePreproccessListener;
        private OnIMBindViewListener onIMBindViewListener; // should be set
        private OnFilterWbssMessageListener mOnFilterWbssMessageListener;
        private int notifyIcon;
        private IMPanel[] imPanel;
        private Drawable mTopbarDrawable;
        private ColorStateList mTopBarTitleColor;
        private ColorStateList mTopBarSubTitleColor;
        private Drawable mTopBarLeftDrawable;
        private Drawable mTopBarGroupDrawable;
        private Drawable mTopBarSingleDrawable;
        private ColorStateList mTopbarRightTextColor;
        private ColorStateList mChatTipsBackgroundColor;
        private ColorStateList mChatTipsTextColor;
        private Drawable mDefaultAvater;
        private Drawable mDefaultGroupAvater;

        private boolean isShowMsgState = false;

        /**
         * Registration with SDKCoreHelper happens here, whether or not build() is later called or
         * succeeds. The Context is kept for resolving resources in later setters. The *Bitmap
         * setters call ctx.getResources() directly, so a null Context makes them throw
         * NullPointerException before build() can report it.
         */
        public IMConfigBuilder(Context ctx) {
            this.ctx = ctx;
            SDKCoreHelper.setOnChatReceiveListener(IMChattingHelper.getInstance());
        }

        /**
         * build() rejects a null value for this listener, so it must still be set before building.
         */
        @Deprecated
        public IMConfigBuilder setOnNotificationClickListener(OnNotificationClickListener onNotificationClickListener) {
            this.onNotificationClickListener = onNotificationClickListener;
            return this;
        }

        public IMConfigBuilder setOnReturnIdsClickListener(OnReturnIdsClickListener onReturnIdsClickListener) {
            this.onReturnIdsClickListener = onReturnIdsClickListener;
            return this;
        }

        public IMConfigBuilder setOnIMBindViewListener(OnIMBindViewListener onIMBindViewListener) {
            this.onIMBindViewListener = onIMBindViewListener;
            return this;
        }

        public IMConfigBuilder setOnBindViewHolderListener(OnBindViewHolderListener onBindViewHolderListener) {
            this.mOnBindViewHolderListener = onBindViewHolderListener;
            return this;
        }

        public IMConfigBuilder setOnMessagePreproccessListener(OnMessagePreproccessListener onMessagePreproccessListener) {
            this.mOnMessagePreproccessListener = onMessagePreproccessListener;
            return this;
        }

        public IMConfigBuilder setOnFilterWbssMessageListener(OnFilterWbssMessageListener onFilterWbssMessageListener) {
            this.mOnFilterWbssMessageListener = onFilterWbssMessageListener;
            return this;
        }

        /**
         * Takes a drawable resource id and stores it as the raw id, without resolving it the way
         * the *Resource setters below do.
         */
        public IMConfigBuilder notifyIcon(int drawable) {
            this.notifyIcon = drawable;
            return this;
        }

        /**
         * Varargs: calling with no arguments stores an empty array, while never calling it leaves
         * the field null. The array is stored without copying, so later edits by the caller show
         * through to the built configuration.
         */
        public IMConfigBuilder imPanel(IMPanel... panel) {
            this.imPanel = panel;
            return this;
        }

        public IMConfigBuilder topBarBackgroundColor(@ColorInt int color) {
            if (color != 0) {
                this.mTopbarDrawable = new ColorDrawable(color);
            }
            return this;
        }

        /**
         * Resource id 0 is skipped, leaving the previous background in place. Any other id is
         * loaded right away through ctx, so the Drawable exists before build().
         */
        public IMConfigBuilder topBarBackgroundDrawableResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mTopbarDrawable = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        /**
         * Resolves the color resource immediately and wraps it in a ColorDrawable; id 0 is
         * skipped, as in the other background setters.
         */
        public IMConfigBuilder topBarBackgroundColorRecource(@ColorRes int colorId) {
            if (colorId != 0) {
                this.mTopbarDrawable = new ColorDrawable(ContextCompat.getColor(this.ctx, colorId));
            }
            return this;
        }

        /**
         * Stores the argument as is, so passing null clears any background set earlier by the
         * other three setters.
         */
        public IMConfigBuilder topBarBackgroundDrawable(Drawable drawable) {
            this.mTopbarDrawable = drawable;
            return this;
        }

        /**
         * Resolves the resource to a single color and wraps it with ColorStateList.valueOf, which
         * returns the same color for every view state. Only the *ColorStateList setters keep
         * colors that differ per state. The subtitle and right-text setters below follow the same
         * three-way pattern.
         */
        public IMConfigBuilder topBarTitleColorResource(@ColorRes int colorId) {
            int color = ContextCompat.getColor(this.ctx, colorId);
            this.mTopBarTitleColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarTitleColor(@ColorInt int color) {
            this.mTopBarTitleColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarTitleColorStateList(ColorStateList colorStateList) {
            this.mTopBarTitleColor = colorStateList;
            return this;
        }

        public IMConfigBuilder topBarSubTitleColorResource(@ColorRes int colorId) {
            int color = ContextCompat.getColor(this.ctx, colorId);
            this.mTopBarSubTitleColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarSubTitleColor(@ColorInt int color) {
            this.mTopBarSubTitleColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarSubTitleColorStateList(ColorStateList colorStateList) {
            this.mTopBarSubTitleColor = colorStateList;
            return this;
        }

        /**
         * Writes mTopbarRightTextColor, the same field as the two setters after it, so only the
         * last of the three calls counts.
         */
        public IMConfigBuilder topBarRightTextColorResource(@ColorRes int colorId) {
            int color = ContextCompat.getColor(this.ctx, colorId);
            this.mTopbarRightTextColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarRightTextColor(@ColorInt int color) {
            this.mTopbarRightTextColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder topBarRightTextColorStateList(ColorStateList colorStateList) {
            this.mTopbarRightTextColor = colorStateList;
            return this;
        }

        /**
         * The left image can come from a Drawable, a drawable resource id or a Bitmap. All three
         * write mTopBarLeftDrawable, and only the resource form skips an id of 0.
         */
        public IMConfigBuilder topBarLeftImageDrawable(Drawable drawable) {
            this.mTopBarLeftDrawable = drawable;
            return this;
        }

        public IMConfigBuilder topBarLeftImageDrawableResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mTopBarLeftDrawable = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        /**
         * Wraps the bitmap in a BitmapDrawable built with ctx's Resources, so it is scaled for
         * that Context's screen density. A null bitmap is not checked here.
         */
        public IMConfigBuilder topBarLeftImageBitmap(Bitmap bitmap) {
            this.mTopBarLeftDrawable = new BitmapDrawable(this.ctx.getResources(), bitmap);
            return this;
        }

        /**
         * The single and group top-bar images use the same three input forms as the left image,
         * each writing its own field.
         */
        public IMConfigBuilder topBarSingleImageDrawable(Drawable drawable) {
            this.mTopBarSingleDrawable = drawable;
            return this;
        }

        public IMConfigBuilder topBarSingleImageDrawableResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mTopBarSingleDrawable = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        public IMConfigBuilder topBarSingleImageBitmap(Bitmap bitmap) {
            this.mTopBarSingleDrawable = new BitmapDrawable(this.ctx.getResources(), bitmap);
            return this;
        }


        public IMConfigBuilder topBarGroupImageDrawable(Drawable drawable) {
            this.mTopBarGroupDrawable = drawable;
            return this;
        }

        public IMConfigBuilder topBarGroupImageDrawableResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mTopBarGroupDrawable = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        public IMConfigBuilder topBarGroupImageBitmap(Bitmap bitmap) {
            this.mTopBarGroupDrawable = new BitmapDrawable(this.ctx.getResources(),bitmap);
            return this;
        }


        /**
         * The chat-tip background and text colors each accept a color resource, a color int or a
         * ColorStateList, and store the result as a ColorStateList.
         */
        public IMConfigBuilder chatTipsBackgroundColorResource(@ColorRes int colorId) {
            int color = ContextCompat.getColor(this.ctx, colorId);
            this.mChatTipsBackgroundColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder chatTipsBackgroundColor(@ColorInt int color) {
            this.mChatTipsBackgroundColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder chatTipsBackgroundColorStateList(ColorStateList colorStateList) {
            this.mChatTipsBackgroundColor = colorStateList;
            return this;
        }

        /**
         * Looks the color up through the Context's Resources rather than ContextCompat, then wraps
         * it as a single-state ColorStateList like the other color setters.
         */
        public IMConfigBuilder chatTipsTextColorResource(@ColorRes int colorId) {
            int color = ctx.getResources().getColor(colorId);
            this.mChatTipsTextColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder chatTipsTextColor(@ColorInt int color) {
            this.mChatTipsTextColor = ColorStateList.valueOf(color);
            return this;
        }

        public IMConfigBuilder chatTipsTextColor(ColorStateList colorStateList) {
            this.mChatTipsTextColor = colorStateList;
            return this;
        }


        /**
         * The default single avatar and default group avatar each take a Drawable, a drawable
         * resource id (0 skipped) or a Bitmap wrapped with ctx's Resources.
         */
        public IMConfigBuilder defaultAvaterDrawable(Drawable drawable) {
            this.mDefaultAvater = drawable;
            return this;
        }

        public IMConfigBuilder defaultAvaterResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mDefaultAvater = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        public IMConfigBuilder defaultAvaterBitmap(Bitmap bitmap) {
            this.mDefaultAvater = new BitmapDrawable(this.ctx.getResources(), bitmap);
            return this;
        }

        public IMConfigBuilder defaultGroupAvaterDrawable(Drawable drawable) {
            this.mDefaultGroupAvater = drawable;
            return this;
        }

        public IMConfigBuilder defaultGroupAvaterResource(@DrawableRes int drawableId) {
            if (drawableId != 0) {
                this.mDefaultGroupAvater = ContextCompat.getDrawable(this.ctx, drawableId);
            }
            return this;
        }

        public IMConfigBuilder defaultGroupAvaterBitmap(Bitmap bitmap) {
            this.mDefaultGroupAvater = new BitmapDrawable(this.ctx.getResources(), bitmap);
            return this;
        }

        /**
         * The default is false, and the constructor carries this value into the configuration.
         */
        public IMConfigBuilder showMsgState(boolean isShow) {
            isShowMsgState = isShow;
            return this;
        }

        /**
         * Builds first and validates afterwards, so the checks read the new object's fields. They
         * run in the order Context, notification listener, return-ids listener, bind-view
         * listener, and only the first missing one is reported. For example, with no Context and
         * no listeners the message is "Please Set Context.". Every other setting may stay null or
         * 0.
         */
        public IMConfiguration build() {
            IMConfiguration builder = new IMConfiguration(this);
            if (builder.context == null) {
                throw new IllegalArgumentException("Please Set Context.");
            } else if (builder.getOnNotificationClickListener() == null) {
                throw new IllegalArgumentException("Please Set OnNotificationClickListener");
            } else if (builder.getOnReturnIdsClickListener() == null) {
                throw new IllegalArgumentException("Please Set OnReturnIdsClickListener");
            } else if (builder.getOnIMBindViewListener() == null) {
                throw new IllegalArgumentException("Please Set OnIMBindViewListener");
            }
            return builder;
        }
    }
}
