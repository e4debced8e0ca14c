package com.scwang.smartrefresh.layout.listener;

/**
 * Stand-in for the pull-to-refresh layout's listener of both refresh and load-more.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
