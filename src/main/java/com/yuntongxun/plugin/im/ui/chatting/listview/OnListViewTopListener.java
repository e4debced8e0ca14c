package com.yuntongxun.plugin.im.ui.chatting.listview;

/**
 * Tells ECPullDownView whether its list shows its first row at its top edge.
 */
public interface OnListViewTopListener {
    boolean getIsListViewToTop();
}
