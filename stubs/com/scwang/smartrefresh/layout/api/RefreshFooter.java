package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for a pull-to-refresh footer: the view shown below the content while more is loaded.
 */
public interface RefreshFooter {

    View getView();

    /**
     * Shows the layout's new state.
     */
    void onStateChanged(RefreshState newState);
}
