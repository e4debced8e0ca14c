package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

/**
 * One kind of chat row: it makes (or reuses) the row's view and fills it with a message.
 */
public interface IChattingRow {

    /** The row's view: convertView when it is a row of this kind, else a new one with its holder as tag. */
    View buildChatView(LayoutInflater inflater, View convertView);

    /** Fills the holder's views with detail, shown at position of the page context. */
    void buildChattingBaseData(MessagePageAble context, BaseHolder baseHolder, ECMessage detail, int position);

    /** The adapter's view type of this kind of row. */
    int getChatViewType();
}
