package com.yuntongxun.plugin.im.manager.port;

/**
 * Implemented by a host activity of the conversation list: told whenever the list changes, so
 * that it can show the new unread count.
 */
public interface OnUpdateMsgUnreadCountsListener {

    void OnUpdateMsgUnreadCounts();
}
