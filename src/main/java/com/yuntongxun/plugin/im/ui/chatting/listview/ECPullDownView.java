package com.yuntongxun.plugin.im.ui.chatting.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The frame of a message list that loads older messages: a pull down on the list while it is at
 * its top (OnListViewTopListener) asks the OnRefreshAdapterDataListener for them, unless the
 * frame waits for the previous load (setIsCloseTopAllowRefersh(false)).
 */
public class ECPullDownView extends FrameLayout {

    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;
    private OnListViewTopListener mOnListViewTopListener;
    private boolean mTopViewInitialize;
    private boolean mIsCloseTopAllowRefersh = true;
    private boolean mHasbottomViewWithoutscroll;
    private final int mTouchSlop;
    private float mDownY;

    public ECPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether the first load is still to come (the list is being filled for the first time). */
    public void setTopViewInitialize(boolean initialize) {
        mTopViewInitialize = initialize;
    }

    /** Whether a pull may ask for more now. */
    public void setIsCloseTopAllowRefersh(boolean allow) {
        mIsCloseTopAllowRefersh = allow;
    }

    /** Whether the list keeps its bottom row in view without scrolling while rows are added. */
    public void setHasbottomViewWithoutscroll(boolean hasBottomView) {
        mHasbottomViewWithoutscroll = hasBottomView;
    }

    public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
        mOnRefreshAdapterDataListener = listener;
    }

    public void setOnListViewTopListener(OnListViewTopListener listener) {
        mOnListViewTopListener = listener;
    }

    /** The height of the loading view above the list (none here). */
    public int getTopViewHeight() {
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - mDownY > mTouchSlop
                && mIsCloseTopAllowRefersh && mOnListViewTopListener != null
                && mOnListViewTopListener.getIsListViewToTop() && mOnRefreshAdapterDataListener != null) {
            mIsCloseTopAllowRefersh = false;
            mOnRefreshAdapterDataListener.refreshData();
        }
        return false;
    }
}
