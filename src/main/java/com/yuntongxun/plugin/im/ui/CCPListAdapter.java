package com.yuntongxun.plugin.im.ui;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;

/**
 * A cursor adapter of the plug-in's lists that follows the table it shows: registered as an
 * observer of the table's helper, it reloads (notifyChange) whenever the table changes.
 */
public abstract class CCPListAdapter<T> extends AbsAdapter<T> implements DaoHelper.DaoObserver {

    /** Told by an adapter each time it reloads its list. */
    public interface OnListAdapterCallBackListener {
        void OnListAdapterCallBack();
    }

    public CCPListAdapter(Context context, T t) {
        super(context, t);
    }

    /** Reloads the list. */
    protected void notifyChange() {
        notifyChange(true);
    }

    @Override
    public void onChanged(String key, boolean isImage) {
        notifyChange();
    }
}
