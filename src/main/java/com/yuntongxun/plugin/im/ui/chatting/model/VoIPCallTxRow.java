/*
 * Row for a sent call record. buildChatView inflates the outgoing call layout and tags it with a
 * CallViewHolder. buildChattingData passes the page, message and position to that holder and does
 * not call getMsgStateResId, so no send status or read label is set.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.CallViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class VoIPCallTxRow extends BaseChattingRow {
    public VoIPCallTxRow(int type) {
        super(type);
    }

    @Override
    protected void buildChattingData() {
        // With no message, the holder keeps whatever it showed from its previous bind.
        if (mMessage == null) {
            return;
        }
        CallViewHolder	callViewHolder = (CallViewHolder) mBaseHolder;
        //呼叫行
        callViewHolder.init(mFragment, mMessage, position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Builds a new view when there is none or when the tagged holder's type differs from
        // mRowType. An existing view must carry a BaseHolder tag.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // 创建Holder
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_voip_call_to, false);
            CallViewHolder callViewHolder = new CallViewHolder(mRowType);
            convertView.setTag(callViewHolder.initBaseHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.VOIP_CALL_ROW_TRANSMIT.ordinal();
    }
}
