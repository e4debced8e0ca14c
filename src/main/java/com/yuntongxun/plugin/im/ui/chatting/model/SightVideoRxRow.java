/*
 * Builds the chat row for a received short video. A SightViewHolder tagged on a from_video
 * container is made, or reused when its row type matches, and is then filled from the current
 * message. No send-state step runs.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SightViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Received short-video row.
 */
public class SightVideoRxRow extends BaseChattingRow {
    public SightVideoRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_from_video, false);
            SightViewHolder holder = new SightViewHolder(mRowType);
            // true is passed to initBaseHolder here, as the received voice row does.
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        SightViewHolder holder = (SightViewHolder) mBaseHolder;
        // The holder passes itself as the last argument of its own init.
        holder.init(mFragment, mMessage, position, holder);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.SIGHT_ROW_RECEIVED.ordinal();
    }
}
