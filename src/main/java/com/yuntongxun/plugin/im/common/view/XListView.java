package com.yuntongxun.plugin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more rows when it is scrolled to its end (load-more on), or
 * on its own once its last row shows (auto-load on).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private boolean mPullRefreshEnable;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadEnable;
    private int mAutoLoadCount = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /** Whether pulling the list down refreshes it (the page has no pull gesture here). */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mPullLoadEnable && atEnd()) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!lastShown) {
            mAutoLoadCount = -1;
        } else if (mAutoLoadEnable && mPullLoadEnable && mListener != null
                && totalItemCount != mAutoLoadCount) {
            mAutoLoadCount = totalItemCount;
            mListener.onLoadMore();
        }
    }

    private boolean atEnd() {
        return mListener != null && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }
}
