package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for the pull-to-refresh layout: it holds one content view (its child in the layout file).
 * Pulled down while the content is at its top, it shows the header and, let go past the header's
 * height, refreshes: the header stays and the refresh listener is called until finishRefresh.
 * Pulled up while the content is at its end, or scrolled to that end, it loads more the same way
 * with the footer until finishLoadMore. Both can be turned off.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * The content moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    /**
     * The header's and footer's height, and how far a pull must go to refresh or load.
     */
    private final int mTriggerHeight;
    private final int mMaxDragHeight;

    private View mContentView;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;

    private RefreshState mState = RefreshState.None;
    private float mDownY;
    private boolean mDragging;
    private boolean mDraggingDown;
    /**
     * How far the content is moved: down (header shown) when positive, up (footer shown) when
     * negative.
     */
    private int mSpinner;

    private boolean mContentAtEnd;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mMaxDragHeight = 2 * mTriggerHeight;
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshHeader.getView() && child != mRefreshFooter.getView()) {
                mContentView = child;
                break;
            }
        }
        // A list also reports its own scrolls, which come even where no frame is drawn.
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled();
                }
            });
        }
    }

    /**
     * Loads more when the content has just been scrolled to its end (not again until it has left
     * the end, so a load that brings nothing does not repeat by itself).
     */
    private void onContentScrolled() {
        boolean atEnd = mContentView != null && mContentView.canScrollVertically(-1) && !mContentView.canScrollVertically(1);
        if (atEnd && !mContentAtEnd && mState == RefreshState.None && !mDragging && mEnableLoadMore) {
            startLoadMore();
        }
        mContentAtEnd = atEnd;
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.TOP));
        moveSpinner(mSpinner);
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.BOTTOM));
        moveSpinner(mSpinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    /**
     * Its refresh and load-more are called where no refresh or load-more listener is set.
     */
    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            moveSpinner(0);
            setState(RefreshState.None);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mRefreshHeader, true);
            }
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == RefreshState.Loading) {
            moveSpinner(0);
            setState(RefreshState.None);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterFinish(mRefreshFooter, true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(event.getY());
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing in the content took the touch: follow it from here.
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragging(event.getY());
                if (mDragging) {
                    drag(event.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an edge the content has
     * reached.
     */
    private void startDragging(float y) {
        float dy = y - mDownY;
        if (mDragging || mState != RefreshState.None || Math.abs(dy) <= mTouchSlop || mContentView == null) {
            return;
        }
        boolean down = dy > 0;
        if (down ? mEnableRefresh && !mContentView.canScrollVertically(-1)
                : mEnableLoadMore && !mContentView.canScrollVertically(1)) {
            mDragging = true;
            mDraggingDown = down;
            mDownY = down ? mDownY + mTouchSlop : mDownY - mTouchSlop;
        }
    }

    private void drag(float dy) {
        int offset = (int) Math.min(Math.abs(dy) * DRAG_RATE, mMaxDragHeight);
        float percent = (float) offset / mTriggerHeight;
        if (mDraggingDown) {
            moveSpinner(offset);
            setState(offset >= mTriggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderMoving(mRefreshHeader, true, percent, offset, mTriggerHeight, mMaxDragHeight);
            }
        } else {
            moveSpinner(-offset);
            setState(offset >= mTriggerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onFooterMoving(mRefreshFooter, true, percent, offset, mTriggerHeight, mMaxDragHeight);
            }
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        moveSpinner(mTriggerHeight);
        setState(RefreshState.Refreshing);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderReleased(mRefreshHeader, mTriggerHeight, mMaxDragHeight);
            mMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, mTriggerHeight, mMaxDragHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-mTriggerHeight);
        setState(RefreshState.Loading);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onFooterReleased(mRefreshFooter, mTriggerHeight, mMaxDragHeight);
            mMultiPurposeListener.onFooterStartAnimator(mRefreshFooter, mTriggerHeight, mMaxDragHeight);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        mRefreshHeader.onStateChanged(state);
        mRefreshFooter.onStateChanged(state);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, oldState, state);
        }
    }

    /**
     * Moves the content by the offset, the header just above it and the footer just below it.
     */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContentView != null) {
            mContentView.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(spinner - mTriggerHeight);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(spinner + mTriggerHeight);
        }
    }
}
