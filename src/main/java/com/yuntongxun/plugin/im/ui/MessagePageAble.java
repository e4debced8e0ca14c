package com.yuntongxun.plugin.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A page that shows a list of chat messages (the chat, the message history): what its rows and
 * their click listeners need of it.
 */
public interface MessagePageAble {

    ListView getListView();

    /** Whether the messages are those of a group chat. */
    boolean isPeerChat();

    Activity getCurrentActivity();

    BaseAdapter getBaseAdapter();

    /** The listener of clicks on a row's parts (tagged with a ViewHolderTag). */
    View.OnClickListener getOnClickListener();

    View.OnLongClickListener getOnLongClickListener();
}
