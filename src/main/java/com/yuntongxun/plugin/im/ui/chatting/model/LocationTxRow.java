/*
 * Builds the chat row for a location message the user sent. buildChatView makes or reuses the
 * row's view and tags it with a LocationRowViewHolder. buildChattingData first fills the holder
 * from the current message, then sets its send-state icon.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.LocationRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Sent location row, with its send state.
 */
public class LocationTxRow extends BaseChattingRow {
    public LocationTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // true picks the sent side of the container, where the received rows pass false.
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_location, true);
            LocationRowViewHolder holder = new LocationRowViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        LocationRowViewHolder holder = (LocationRowViewHolder) mBaseHolder;
        holder.init(mFragment, mMessage, position);
        // After the content is filled, the send state of this message is applied to the same
        // holder, with the position and the page's click listener passed along.
        getMsgStateResId(mFragment, position, holder, mMessage, mFragment.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LOCATION_ROW_TRANSMIT.ordinal();
    }
}
