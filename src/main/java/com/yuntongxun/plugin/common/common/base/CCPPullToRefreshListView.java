package com.yuntongxun.plugin.common.common.base;

import android.app.Activity;
import android.util.AttributeSet;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * The frame of a list screen: setListView puts the list (a layout whose root is a ListView) into
 * it, getRefreshableView gives the list.
 */
public class CCPPullToRefreshListView extends FrameLayout {

    private ListView mListView;

    public CCPPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the ListView of listLayout in; pullToRefresh: whether pulling it down refreshes it (not offered here). */
    public void setListView(Activity activity, int listLayout, boolean pullToRefresh) {
        removeAllViews();
        mListView = (ListView) activity.getLayoutInflater().inflate(listLayout, this, false);
        addView(mListView);
    }

    public ListView getRefreshableView() {
        return mListView;
    }
}
