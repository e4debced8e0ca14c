/*
 * Binds short-video rows. initBaseHolder finds the views and sets the type to 15 for the right
 * side and 14 for the left. init points the ISight container at the local video, picks left or
 * right bubble drawables by direction, attaches the tagged click listeners and loads a preview
 * frame. The preview comes from the local video file when it exists on disk, otherwise from the
 * thumbnail URL.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ISight;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;

/**
 * Sight ViewHolder
 */

public class SightViewHolder extends BaseHolder {

    // 短视频大小
    public TextView mSightSize;

    // 短视频时长
    public TextView mSightLength;

    // 短视频
    public ISight mRongXinImageView;

    // 点击区域
    public View chattingContent;

    public ISight getSightContainer() {
        return mRongXinImageView;
    }

    // 停止按钮
    public ImageView mSightStop;

    /**
     * Delegates to the ISight container, so it only works after initBaseHolder has found
     * chatting_content_sv.
     */
    public ImageView getSightImageView() {
        return mRongXinImageView.getSightThumbnailView();
    }

    @Override
    public ImageView getUploadState() {
        return uploadState;
    }

    public ImageView getSightStop() {
        return mSightStop;
    }

    public SightViewHolder(int key) {
        super(key);
    }

    public BaseHolder initBaseHolder(View convertView, boolean isRight) {
        super.initBaseHolder(convertView);
        chattingTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) convertView.findViewById(R.id.chatting_user_tv);
        mSightSize = (TextView) convertView.findViewById(R.id.chatting_size_iv);
        mSightLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
        checkBox = (CheckBox) convertView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = convertView.findViewById(R.id.chatting_maskview);
        chattingContent = convertView.findViewById(R.id.chatting_click_area);
        mRongXinImageView = (ISight) convertView.findViewById(R.id.chatting_content_sv);
        mSightStop = (ImageView) convertView.findViewById(R.id.chatting_stop_btn);
        progressBar = (ProgressBar) convertView.findViewById(R.id.chatting_download_progress);

        uploadState = (ImageView) convertView.findViewById(R.id.chatting_continue_btn);

        type = isRight ? 15 : 14;

        return this;
    }

    /**
     * Configures the views of the holder argument, not this instance. A null message returns at
     * once, but the body is cast to ECVideoMessageBody and dereferenced without a check, so a
     * message without a video body throws.
     */
    public void init(MessagePageAble context, ECMessage detail, int position, SightViewHolder holder) {
        if (detail == null)
            return;

        ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 9, position);

        ECVideoMessageBody body = (ECVideoMessageBody) detail.getBody();

        SightViewHolder sightViewHolder = holder;


        sightViewHolder.getSightContainer().setSightUrl(body.getLocalUrl());

        // Received videos use the left bubble drawable for both mask and background, and sent ones
        // the right.
        if (detail.getDirection() == ECMessage.Direction.RECEIVE) {
            sightViewHolder.getSightContainer().setMaskResource(R.drawable.im_dialogue_left);

            sightViewHolder.getSightContainer().setSightBackgroundResource(R.drawable.im_dialogue_left);
        } else {
            sightViewHolder.getSightContainer().setMaskResource(R.drawable.im_dialogue_right);

            sightViewHolder.getSightContainer().setSightBackgroundResource(R.drawable.im_dialogue_right);
        }

        View.OnClickListener listener = context.getOnClickListener();

        ECMessage.MessageStatus messageStatus = detail.getMsgStatus();

        // All three status branches hide both the continue button and the stop button, so after
        // binding they are hidden whatever the message status.
        if (messageStatus == ECMessage.MessageStatus.FAILED) {
            sightViewHolder.getUploadState().setVisibility(View.GONE);
            sightViewHolder.getSightStop().setVisibility(View.GONE);

        } else if (messageStatus == ECMessage.MessageStatus.SENDING) {

            sightViewHolder.getUploadState().setVisibility(View.GONE);
            sightViewHolder.getSightStop().setVisibility(View.GONE);

        } else {
            sightViewHolder.getUploadState().setVisibility(View.GONE);
            sightViewHolder.getSightStop().setVisibility(View.GONE);
        }
        // The tag lets the page's shared listener identify this message and position; 9 is the tag
        // value used for these rows.
        sightViewHolder.chattingContent.setTag(holderTag);
        sightViewHolder.chattingContent.setOnClickListener(listener);
        sightViewHolder.chattingContent.setOnLongClickListener(context.getOnLongClickListener());


        String localUrl = body.getLocalUrl();
        // If the local file is missing and the thumbnail URL is null, no preview load is started.
        // An empty thumbnail URL still passes the null check and is handed to Glide.
        if (!TextUtil.isEmpty(localUrl) && new File(localUrl).exists()) {
            Glide.with(context.getCurrentActivity()).load(body.getLocalUrl())
                    .dontAnimate()
                    .into(sightViewHolder.getSightImageView());
        }
        else if (body.getThumbnailUrl() != null) {
            Glide.with(context.getCurrentActivity()).load(body.getThumbnailUrl())
                    .dontAnimate()
                    .into(sightViewHolder.getSightImageView());
        }
    }

}
