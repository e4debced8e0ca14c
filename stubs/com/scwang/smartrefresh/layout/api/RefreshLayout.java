package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh layout's interface: what the listeners are handed.
 */
public interface RefreshLayout {

    /**
     * Ends the refreshing state and hides the header.
     */
    void finishRefresh();

    /**
     * Ends the loading state and hides the footer.
     */
    void finishLoadMore();
}
