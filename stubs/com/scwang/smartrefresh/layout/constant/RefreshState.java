package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for the pull-to-refresh layout's states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
