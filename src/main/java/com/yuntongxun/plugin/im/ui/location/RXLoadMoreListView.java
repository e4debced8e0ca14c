package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yuntongxun.plugin.im.R;

/**
 * A list that asks its listener for more rows when it is scrolled to its end, showing a loading
 * line below the rows until they come.
 */
public class RXLoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final View mFooterLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            hideFooterViewLoading();
        }
    };

    public RXLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterLoading = inflate(context, R.layout.rx_load_more_footer, null);
        addFooterView(mFooterLoading, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
    }

    public void hideFooterViewLoading() {
        mFooterLoading.setVisibility(View.GONE);
    }

    /** Whether the list shows its first row from its top. */
    public boolean getScroll2Top() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Starts watching the scrolling: coming to rest at the end (with rows) loads more. */
    public void initOnScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
                        && getCount() > getFooterViewsCount() && mOnLoadMoreListener != null) {
                    mFooterLoading.setVisibility(View.VISIBLE);
                    mOnLoadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
