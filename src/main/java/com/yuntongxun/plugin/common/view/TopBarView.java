package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * The title bar of the plug-in's screens: a left button (btn_left) or text (text_left), the title
 * with a subtitle, and a right button (btn_right) or text (text_right). The static styles, set by
 * IMPluginManager.init from the host's configuration, apply to every bar set up after.
 */
public class TopBarView extends LinearLayout {

    public static Drawable mBackground;
    public static ColorStateList mTitleTextColor;
    public static ColorStateList mTitleSubTextColor;
    public static ColorStateList mRightTextColor;
    public static Drawable mLeftIcon;

    private ImageView mLeftButton;
    private TextView mLeftText;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mRightButton;
    private TextView mRightText;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ytx_top_bar_view, this);
        mLeftButton = (ImageView) findViewById(R.id.btn_left);
        mLeftText = (TextView) findViewById(R.id.text_left);
        mTitle = (TextView) findViewById(R.id.ytx_top_bar_title);
        mSubTitle = (TextView) findViewById(R.id.ytx_top_bar_sub_title);
        mRightButton = (ImageView) findViewById(R.id.btn_right);
        mRightText = (TextView) findViewById(R.id.text_right);
    }

    public void setTopBarToStatus(int type, int leftResId, int rightResId, int titleResId, OnClickListener l) {
        setTopBarToStatus(type, leftResId, rightResId, titleResId == -1 ? null : getContext().getString(titleResId), l);
    }

    public void setTopBarToStatus(int type, int leftResId, int rightResId, String title, OnClickListener l) {
        setTopBarToStatus(type, leftResId, rightResId, null, null, title, null, l);
    }

    public void setTopBarToStatus(int type, int leftResId, String rightText, String title, OnClickListener l) {
        setTopBarToStatus(type, leftResId, -1, null, rightText, title, null, l);
    }

    /**
     * Shows the left and right buttons whose images are given (-1: none) and the texts that are
     * not null; l hears a click on each of them (by its id). type is the bar's kind: 1, the plain
     * bar, is the only one the screens use.
     */
    public void setTopBarToStatus(int type, int leftResId, int rightResId, String leftText, String rightText,
                                  String title, String subTitle, OnClickListener l) {
        if (mBackground != null) {
            setBackground(mBackground.getConstantState() != null ? mBackground.getConstantState().newDrawable() : mBackground);
        }
        if (leftResId != -1) {
            mLeftButton.setImageResource(leftResId);
            if (mLeftIcon != null) {
                mLeftButton.setImageDrawable(mLeftIcon);
            }
        }
        mLeftButton.setVisibility(leftResId != -1 ? VISIBLE : GONE);
        setText(mLeftText, leftText);
        if (rightResId != -1) {
            mRightButton.setImageResource(rightResId);
        }
        mRightButton.setVisibility(rightResId != -1 ? VISIBLE : GONE);
        setText(mRightText, rightText);
        if (mRightTextColor != null) {
            mRightText.setTextColor(mRightTextColor);
        }
        mTitle.setText(title);
        if (mTitleTextColor != null) {
            mTitle.setTextColor(mTitleTextColor);
        }
        setMiddleSubTitle(subTitle);
        mLeftButton.setOnClickListener(l);
        mLeftText.setOnClickListener(l);
        mRightButton.setOnClickListener(l);
        mRightText.setOnClickListener(l);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }

    /** Shows subTitle under the title; an empty one hides it. */
    public void setMiddleSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        if (mTitleSubTextColor != null) {
            mSubTitle.setTextColor(mTitleSubTextColor);
        }
    }

    public TextView getLeftText() {
        return mLeftText;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public ImageView getRightButton() {
        return mRightButton;
    }
}
