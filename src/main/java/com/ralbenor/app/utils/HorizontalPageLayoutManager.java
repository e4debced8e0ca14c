/*
 * Lays out a RecyclerView's items on pages placed side by side and scrolled sideways by a single
 * pixel offset. onMeasure sizes the list when its height is not fixed. onLayoutChildren and
 * scrollHorizontallyBy clamp offsetX to the pages that exist and then call fill. fill scraps every
 * view, works out each position's page, row and column, and attaches only the items whose cell
 * overlaps the visible width. The scroll-bar methods report that same offset against the full
 * range of pages.
 */
package com.ralbenor.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向分页布局：每页rows行columns列，按行排满一页再排下一页，页与页左右相接；
 * 每格宽是一页宽的1/columns，高在高度固定时是一页高的1/rows，否则是第一项自己的高度
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    /**
     * Items per page; rows and columns must both be above 0, or the divisions and modulos below
     * fail.
     */
    private final int onePageSize;
    /**
     * How far the pages are scrolled to the left, in pixels.
     */
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Without a fixed height the list is as high as rows items, each as high as the first item
     * measured at its cell width.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // EXACTLY keeps the given height; AT_MOST and UNSPECIFIED both measure the first item to
        // work out a height.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            int itemHeight = 0;
            if (state.getItemCount() > 0) {
                View view = recycler.getViewForPosition(0);
                // A height of 0 makes measure use the item's own layout height, taken at the width
                // of one column.
                measure(view, (width - getPaddingLeft() - getPaddingRight()) / columns, 0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                itemHeight = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
                // The view is only borrowed for measuring, so it goes straight back to the pool.
                recycler.recycleView(view);
            }
            int wanted = rows * itemHeight + getPaddingTop() + getPaddingBottom();
            // Example: with 2 rows, items 80 high including margins and padding of 8 at top and
            // bottom, the list wants 176; under AT_MOST 150 it gets 150.
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamping here keeps the offset valid after items are removed or the width changes; for
        // example, when a page disappears the list snaps to its new last page.
        offsetX = Math.max(0, Math.min(offsetX, getMaxOffset(state.getItemCount())));
        fill(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(offsetX + dx, getMaxOffset(state.getItemCount())));
        // Returning only the part of dx actually used lets RecyclerView stop flings and hand
        // overscroll on at either end.
        int scrolled = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler, state);
        return scrolled;
    }

    /**
     * Shows the page that holds position at the left edge.
     */
    @Override
    public void scrollToPosition(int position) {
        // Example: with 2 rows by 4 columns, position 13 is on page 13/8 = 1, so offsetX becomes
        // one page width; requestLayout then lets onLayoutChildren clamp the offset and fill.
        offsetX = position / onePageSize * getPageWidth();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Page count times page width, so the extent against this range is one page out of all of
        // them.
        return getPageCount(state.getItemCount()) * getPageWidth();
    }

    /**
     * Lays out again the items of the cells that the visible page width shows.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view is scrapped first, so views still inside the visible cells are
        // reattached from scrap and the rest are recycled after the loop.
        detachAndScrapAttachedViews(recycler);
        int itemWidth = getPageWidth() / columns;
        // The laid-out height split into rows, which matches what onMeasure asked for when the
        // height was not fixed.
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int position = 0; position < state.getItemCount(); position++) {
            int page = position / onePageSize;
            int row = position % onePageSize / columns;
            // Example: with 2 rows by 3 columns, position 10 gives page 1 and index 4 within the
            // page, so row 1 and column 1.
            int column = position % onePageSize % columns;
            int left = getPaddingLeft() + page * getPageWidth() + column * itemWidth - offsetX;
            // Cells lying wholly left of the left padding or wholly right of the right padding
            // edge are skipped; a cell cut by an edge is still laid out.
            if (left + itemWidth <= getPaddingLeft() || left >= getWidth() - getPaddingRight()) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            measure(view, itemWidth, itemHeight);
            int top = getPaddingTop() + row * itemHeight;
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
        }
        // Copied to an array first because recycleView takes each holder out of the scrap list
        // that is being walked.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Measures the view to fill a cell width wide, and height high when height is above 0 (else
     * at the height its layout asks for), less the item's margins and decorations.
     */
    private void measure(View view, int width, int height) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(view, insets);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right
                - params.leftMargin - params.rightMargin), View.MeasureSpec.EXACTLY);
        // A height of 0 or less, as onMeasure passes, measures the item at its own layout height
        // rather than filling a cell.
        int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom
                - params.topMargin - params.bottomMargin), View.MeasureSpec.EXACTLY)
                : getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, params.height, true);
        view.measure(widthSpec, heightSpec);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageCount(int itemCount) {
        // Rounds up: 9 items at 8 per page make 2 pages, and no items make 0 pages.
        return (itemCount + onePageSize - 1) / onePageSize;
    }

    private int getMaxOffset(int itemCount) {
        // The left edge of the last page; with 0 or 1 pages this is 0, so the list cannot scroll.
        return Math.max(0, (getPageCount(itemCount) - 1) * getPageWidth());
    }
}
