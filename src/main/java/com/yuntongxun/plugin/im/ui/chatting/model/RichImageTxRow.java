/*
 * Builds the chat row for a sent rich image-and-text message. The view comes from the
 * to_rich_picture layout with a RichImageHolder as its tag and is reused while the tag's type
 * matches. It is then filled from the current message and given its send-state icon.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.RichImageHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Sent rich image-and-text row, with its send state.
 */
public class RichImageTxRow extends BaseChattingRow {
    public RichImageTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_rich_picture, true);
            RichImageHolder holder = new RichImageHolder(mRowType);
            // The second argument is false here, whereas the received short-video and voice rows
            // pass true; the location rows use the one-argument form.
            convertView.setTag(holder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        RichImageHolder holder = (RichImageHolder) mBaseHolder;
        holder.init(mFragment, mMessage, position);
        // The send state runs after init, so it works on the holder already filled for this
        // message and position.
        getMsgStateResId(mFragment, position, holder, mMessage, mFragment.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.RICH_IMAGE_ROW_TRANSMIT.ordinal();
    }
}
