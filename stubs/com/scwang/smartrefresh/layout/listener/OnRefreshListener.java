package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for the pull-to-refresh layout's refresh listener: called when the user pulls the content
 * down past the header and lets go.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
