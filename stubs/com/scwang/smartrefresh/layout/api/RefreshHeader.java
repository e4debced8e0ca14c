package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for a pull-to-refresh header: the view shown above the content while it is pulled down.
 */
public interface RefreshHeader {

    View getView();

    /**
     * Shows the layout's new state.
     */
    void onStateChanged(RefreshState newState);
}
