package com.yuntongxun.plugin.im.ui.chatting.listview;

/**
 * Told by ECPullDownView when the user pulls its list down from the top: load older rows.
 */
public interface OnRefreshAdapterDataListener {
    void refreshData();
}
