package com.yuntongxun.plugin.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;

/**
 * A list adapter over the rows of a database cursor: a subclass gives the cursor (initCursor,
 * notifyChange) and makes the item of the cursor's current row (getItem(T, Cursor)).
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /** The item instance handed to getItem(T, Cursor) for each row. */
    protected T t;
    /** The cursor's row count, -1 until it is read. */
    protected int mCount = -1;
    private Cursor mCursor;

    public AbsAdapter(Context context, T t) {
        mContext = context;
        this.t = t;
    }

    /** Sets the first cursor (through setCursor). */
    protected abstract void initCursor();

    /** The item of cursor's current row. */
    protected abstract T getItem(T t, Cursor cursor);

    /** Takes a new cursor (through setCursor) and shows its rows. */
    public abstract void notifyChange(boolean notify);

    public Cursor getCursor() {
        if (mCursor == null) {
            initCursor();
        }
        return mCursor;
    }

    /** Shows cursor's rows from now on; the former cursor is closed. */
    public void setCursor(Cursor cursor) {
        if (mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = cursor;
        mCount = -1;
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        if (mCount < 0) {
            mCount = cursor.getCount();
        }
        return mCount;
    }

    @Override
    public T getItem(int position) {
        Cursor cursor = getCursor();
        if (position < 0 || cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return getItem(t, cursor);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
