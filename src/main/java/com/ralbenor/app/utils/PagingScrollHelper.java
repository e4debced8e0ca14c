/*
 * Snaps a RecyclerView to whole pages along one axis. It owns the list's fling listener: a fling
 * becomes a smooth scroll to the next page boundary in the fling's direction. A scroll listener
 * finishes a drag that stops between boundaries at the nearest one. Call updateLayoutManger after
 * the layout manager is set, because the axis defaults to horizontal.
 */
package com.ralbenor.app.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 整页滚动：让RecyclerView一次翻一整页。一甩翻到甩的方向的下一页，拖动松手停在最近的一页；
 * 一页是列表内容区的宽（竖着滚时是高）
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private boolean mHorizontal = true;

    private final RecyclerView.OnFlingListener mOnFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // A zero size before layout would divide by zero; returning false leaves the fling to
            // the list's own handling.
            if (getPageSize() <= 0) {
                return false;
            }
            int velocity = mHorizontal ? velocityX : velocityY;
            // Integer division gives the page the offset is in. With a page of 1000 and an offset
            // of 2300 the page is 2, so a positive velocity goes to 3000 and any other goes back
            // to 2000.
            int page = getOffset() / getPageSize();
            scrollToPage(velocity > 0 ? page + 1 : page);
            return true;
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The remainder test stops the cycle once the snap's own scroll comes to rest on a
            // boundary.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && getPageSize() > 0 && getOffset() % getPageSize() != 0) {
                // Rounds to the nearest page: 2300 / 1000 snaps back to 2000, and 2600 moves on to
                // 3000.
                scrollToPage(Math.round((float) getOffset() / getPageSize()));
            }
        }
    };

    /**
     * Takes over the list's flings and drags; setting up the same list again changes nothing.
     */
    public void setUpRecycleView(RecyclerView recycleView) {
        // Detaches from the former list so it keeps no stale listeners.
        if (mRecyclerView != null) {
            mRecyclerView.setOnFlingListener(null);
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mRecyclerView = recycleView;
        mRecyclerView.setOnFlingListener(mOnFlingListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Reads the direction of the list's layout manager, to be called after it is set or replaced.
     */
    public void updateLayoutManger() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        mHorizontal = layoutManager == null || layoutManager.canScrollHorizontally();
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    private void scrollToPage(int page) {
        // Clamps to the last page that starts inside the content: a range of 5000 with pages of
        // 1000 gives (4999) / 1000 = 4.
        int lastPage = Math.max(0, (getRange() - 1) / getPageSize());
        int target = Math.max(0, Math.min(page, lastPage)) * getPageSize();
        if (mHorizontal) {
            mRecyclerView.smoothScrollBy(target - getOffset(), 0);
        } else {
            mRecyclerView.smoothScrollBy(0, target - getOffset());
        }
    }

    private int getOffset() {
        return mHorizontal ? mRecyclerView.computeHorizontalScrollOffset() : mRecyclerView.computeVerticalScrollOffset();
    }

    private int getRange() {
        return mHorizontal ? mRecyclerView.computeHorizontalScrollRange() : mRecyclerView.computeVerticalScrollRange();
    }

    private int getPageSize() {
        return mHorizontal ? mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()
                : mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom();
    }
}
