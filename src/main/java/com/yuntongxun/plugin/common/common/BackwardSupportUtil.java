package com.yuntongxun.plugin.common.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class BackwardSupportUtil {

    private static final String TAG = LogUtil.getLogUtilsTag(BackwardSupportUtil.class);

    public static boolean isNullOrNil(String text) {
        return text == null || text.length() == 0;
    }

    /** text, or "" for null. */
    public static String nullAsNil(String text) {
        return text == null ? "" : text;
    }

    /** True for a group's session (its id starts with g or G), as the plug-in's screens tell them. */
    public static boolean isPeerChat(String sessionId) {
        return sessionId != null && sessionId.toLowerCase().startsWith("g");
    }

    /** The pixels that dp density-independent pixels take on context's screen (callers give dp). */
    public static int px2dip(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Writes a frame of the video at videoPath as a JPEG beside it (videoPath + "_thum.jpg"); that
     * file's path, or null when no frame can be had.
     */
    public static String generateThumbnail(String videoPath) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File video = new File(videoPath);
        String name = video.getName() + "_thum.jpg";
        try {
            BitmapUtil.saveImageFile(frame, 100, Bitmap.CompressFormat.JPEG, video.getParent(), name);
            return new File(video.getParent(), name).getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "generateThumbnail " + videoPath + ": " + e);
            return null;
        }
    }
}
