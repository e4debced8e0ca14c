package com.yuntongxun.plugin.common.common.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DemoUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(DemoUtils.class);

    /** The length of the voice recording at path in whole seconds (at least 1), 0 when unreadable. */
    public static int calculateVoiceTime(String path) {
        if (TextUtil.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtil.isEmpty(duration)) {
                return 0;
            }
            return (int) Math.max(1, Math.round(Long.parseLong(duration) / 1000.0));
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "calculateVoiceTime " + path + ": " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The MD5 digest of text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
