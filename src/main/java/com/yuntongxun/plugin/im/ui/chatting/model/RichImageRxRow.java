/*
 * Row for a received rich image-and-text message. buildChatView inflates the incoming layout and
 * tags it with a RichImageHolder. buildChattingData then hands the bound page, message and
 * position to that holder, and sets no send status.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.RichImageHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class RichImageRxRow extends BaseChattingRow {
    public RichImageRxRow(int type) {
        super(type);
    }

    @Override
    protected void buildChattingData() {
        RichImageHolder richImageHolder = (RichImageHolder) mBaseHolder;
        //图文混排行
        richImageHolder.init(mFragment, mMessage, position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A new view is built when there is none, when it has no tag, or when its holder type
        // differs from mRowType; otherwise the passed view is returned unchanged.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType ) {
            // 创建Holder

            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_from_rich_picture, false);

            RichImageHolder	richTextHolder = new RichImageHolder(mRowType);
            convertView.setTag(richTextHolder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.RICH_IMAGE_ROW_RECEIVED.ordinal();
    }
}
