/*
 * Finds a file row's views and fills them. initBaseHolder runs once on a new row view: it finds
 * the shared views, then the name label, the click area and the upload bar. init runs for each
 * message shown, writes the file name and tags the click area with the message and its position,
 * so the page's shared click listeners can tell which row was touched.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * File message row: the file's name; a tap opens the file (click type 1).
 */
public class FileRowViewHolder extends BaseHolder {

    public TextView fileName;
    public View chattingContent;

    public FileRowViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView) {
        super.initBaseHolder(baseView);
        fileName = (TextView) baseView.findViewById(R.id.chatting_file_name_tv);
        chattingContent = baseView.findViewById(R.id.chatting_click_area);
        // Sets the inherited progressBar field, so getUploadProgressBar returns this row's upload
        // bar instead of null.
        progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        return this;
    }

    public void init(MessagePageAble context, ECMessage msg, int position) {
        // The body must be a file body or null; a null body leaves the name label empty.
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        fileName.setText(body == null ? null : body.getFileName());
        chattingContent.setTag(ViewHolderTag.createTag(msg, 1, position));
        chattingContent.setOnClickListener(context.getOnClickListener());
        chattingContent.setOnLongClickListener(context.getOnLongClickListener());
    }
}
