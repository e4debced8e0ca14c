/*
 * Row for a sent voice message. buildChatView inflates the outgoing voice layout with a
 * VoiceRowViewHolder. buildChattingData toggles the sending indicator, fills the voice row, and
 * then applies the shared state icon and read label.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.VoiceRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class VoiceTxRow extends BaseChattingRow {
    public VoiceTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // 创建Holder
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_voice, true);
            VoiceRowViewHolder voiceViewHolder = new VoiceRowViewHolder(mRowType);
            convertView.setTag(voiceViewHolder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public void buildChattingData() {
        // The cast happens before the null check, so mBaseHolder must be a VoiceRowViewHolder even
        // when there is no message.
        VoiceRowViewHolder	voiceTransferHolder = (VoiceRowViewHolder) mBaseHolder;
        if (mMessage == null) {
            return;
        }
        // voiceSending is visible only while the status is SENDING. A FAILED message, for example,
        // hides it and relies on getMsgStateResId for the resend icon.
        if(mMessage.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            voiceTransferHolder.voiceSending.setVisibility(View.VISIBLE);
        } else {
            voiceTransferHolder.voiceSending.setVisibility(View.GONE);
        }
        voiceTransferHolder.initVoiceRow(mMessage,position,mFragment, false);
        //未读状态
        View.OnClickListener	mItemClickListener = mFragment.getOnClickListener();
        // Runs after initVoiceRow, so the state icon, progress bar and read label set here are
        // applied last.
        getMsgStateResId(mFragment, position, voiceTransferHolder, mMessage, mItemClickListener);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.VOICE_ROW_TRANSMIT.ordinal();
    }
}
