/*
 * Builds the row for a sent image. buildChatView inflates the outgoing picture layout, passing
 * true to ChattingItemContainer and false to the holder. buildChattingData first lets the
 * ImageRowViewHolder fill the picture from the message, then calls getMsgStateResId for the
 * send-state views.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Sent image row, with its send state.
 */
public class ImageTxRow extends BaseChattingRow {
    public ImageTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_picture, true);
            ImageRowViewHolder holder = new ImageRowViewHolder(mRowType);
            // The tag's holder carries mRowType, so the reuse check in a later call keeps this
            // view only for another sent image row.
            convertView.setTag(holder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        ImageRowViewHolder holder = (ImageRowViewHolder) mBaseHolder;
        holder.init(mFragment, mMessage, position);
        // This step gets the page's click listener; the received image row does not call it.
        getMsgStateResId(mFragment, position, holder, mMessage, mFragment.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        // The view type is the enum ordinal, 1 here, not the id 2.
        return ChattingRowType.IMAGE_ROW_TRANSMIT.ordinal();
    }
}
