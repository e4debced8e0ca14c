/*
 * Row for a sent short-video message. buildChatView inflates the outgoing video layout with a
 * SightViewHolder. buildChattingData binds the video through that holder and then applies the send
 * status, state icon and read label through getMsgStateResId.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SightViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class SightVideoTxRow extends BaseChattingRow {
    public SightVideoTxRow(int type) {
        super(type);
    }

    @Override
    protected void buildChattingData() {
        SightViewHolder sightViewHolder = (SightViewHolder) mBaseHolder;
        //发送小视频行
        sightViewHolder.init(mFragment, mMessage, position, sightViewHolder);
        View.OnClickListener	mItemClickListener = mFragment.getOnClickListener();
        // Uses the page's shared click listener, so a tap on the failed-state icon is handled by
        // the page through the tag set in getMsgStateResId.
        getMsgStateResId(mFragment, position, sightViewHolder, mMessage, mItemClickListener);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A reused view must already carry a BaseHolder tag; a view whose holder type differs from
        // mRowType is replaced with a new one.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // 创建Holder
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_to_video, true);
            SightViewHolder sightViewHolder = new SightViewHolder(mRowType);
            convertView.setTag(sightViewHolder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.SIGHT_ROW_TRANSMIT.ordinal();
    }
}
