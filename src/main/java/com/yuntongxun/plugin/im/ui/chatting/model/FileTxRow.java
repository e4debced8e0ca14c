/*
 * Builds the row for a sent file. buildChatView inflates the outgoing file layout, with true for
 * ChattingItemContainer, only when the recycled view cannot be reused. buildChattingData has the
 * FileRowViewHolder write the name and click tag, then calls getMsgStateResId for the send-state
 * views.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.FileRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Sent file row, with its send state.
 */
public class FileTxRow extends BaseChattingRow {
    public FileTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder is of this row type.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_file, true);
            FileRowViewHolder holder = new FileRowViewHolder(mRowType);
            // The holder returned by initBaseHolder becomes the view's tag, and its type is
            // mRowType, so the next sent file row can reuse this view.
            convertView.setTag(holder.initBaseHolder(convertView));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData() {
        FileRowViewHolder holder = (FileRowViewHolder) mBaseHolder;
        holder.init(mFragment, mMessage, position);
        // The received file row skips this step; only sent rows pass the page's click listener to
        // the state views.
        getMsgStateResId(mFragment, position, holder, mMessage, mFragment.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        // The view type is the enum ordinal, 3 here, not the id 4.
        return ChattingRowType.FILE_ROW_TRANSMIT.ordinal();
    }
}
