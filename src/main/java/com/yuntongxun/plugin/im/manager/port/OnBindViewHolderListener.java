package com.yuntongxun.plugin.im.manager.port;

import android.content.Context;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.conversation.ConversationAdapter;

/**
 * The host app's own rows: it may replace a conversation row or a chat row with its own.
 */
public interface OnBindViewHolderListener {

    /** A view to show instead of the conversation's row, or null to keep the row. */
    View onBindView(Context context, View convertView, RXConversation conversation,
                    ConversationAdapter.BaseConversationViewHolder viewHolder);

    /** A row to show message with instead of row, or null (or row) to keep it. */
    BaseChattingRow onBindView(ECMessage message, BaseChattingRow row);
}
