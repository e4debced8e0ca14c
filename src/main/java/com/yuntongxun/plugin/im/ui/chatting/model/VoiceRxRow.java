package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.VoiceRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Received voice message row.
 */
public class VoiceRxRow extends BaseChattingRow {
    public VoiceRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_from_voice, false);
            VoiceRowViewHolder holder = new VoiceRowViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        VoiceRowViewHolder holder = (VoiceRowViewHolder) mBaseHolder;
        if (mMessage == null) {
            return;
        }
        // The state icon of a received voice message marks it unheard until it is played.
        holder.initVoiceRow(mMessage, position, mFragment, true);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.VOICE_ROW_RECEIVED.ordinal();
    }
}
