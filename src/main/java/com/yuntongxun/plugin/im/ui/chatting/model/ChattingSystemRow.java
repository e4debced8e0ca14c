package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SystemViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * A notice shown in the middle of the chat.
 */
public class ChattingSystemRow extends BaseChattingRow {
    public ChattingSystemRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_system, false);
            SystemViewHolder holder = new SystemViewHolder(mRowType);
            holder.initBaseHolder(convertView);
            holder.mSystemView = (TextView) convertView.findViewById(R.id.chatting_system_tv);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        SystemViewHolder holder = (SystemViewHolder) mBaseHolder;
        // A notice in the chat (e.g. a revoked message): its text, centred, without sender.
        if (mMessage != null && mMessage.getBody() instanceof ECTextMessageBody) {
            holder.mSystemView.setText(((ECTextMessageBody) mMessage.getBody()).getMessage());
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CHATTING_SYSTEM_ROW.ordinal();
    }
}
