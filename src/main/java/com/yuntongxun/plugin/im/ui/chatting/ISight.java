package com.yuntongxun.plugin.im.ui.chatting;

import android.widget.ImageView;

/**
 * The view of a short video in a chat row: the video's file, its still image and its bubble.
 */
public interface ISight {

    void setSightUrl(String sightUrl);

    void setSightThumbnail(String uri);

    ImageView getSightThumbnailView();

    void setMaskResource(int resId);

    void setSightBackgroundResource(int resId);
}
