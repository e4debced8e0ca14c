/*
 * Finds a location row's views and fills them. initBaseHolder runs once on a new row view: it
 * finds the shared views, then the place label, the click area and the upload bar. init runs for
 * each message shown, writes the place's title and tags the click area with the message and its
 * position, so the page's shared click and long-click listeners can tell which row was touched.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * Location message row: the place's name; a tap shows it on the map (click type 7).
 */
public class LocationRowViewHolder extends BaseHolder {

    public TextView locationTitle;
    public View chattingContent;

    public LocationRowViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView) {
        super.initBaseHolder(baseView);
        locationTitle = (TextView) baseView.findViewById(R.id.chatting_location_tv);
        chattingContent = baseView.findViewById(R.id.chatting_click_area);
        // Sets the inherited progressBar field, so getUploadProgressBar returns this row's bar
        // instead of null.
        progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        return this;
    }

    public void init(MessagePageAble context, ECMessage msg, int position) {
        // The body must be a location body or null; a null body leaves the label empty.
        ECLocationMessageBody body = (ECLocationMessageBody) msg.getBody();
        locationTitle.setText(body == null ? null : body.getTitle());
        chattingContent.setTag(ViewHolderTag.createTag(msg, 7, position));
        chattingContent.setOnClickListener(context.getOnClickListener());
        chattingContent.setOnLongClickListener(context.getOnLongClickListener());
    }
}
