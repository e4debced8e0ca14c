package com.ralbenor.app.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 分享：把标题和链接交给系统的分享面板，由用户选要分享到的应用
 */
public class ShareUtil {
    private final Context mContext;
    private final String mUrl;
    private final String mTitle;

    /**
     * imageUrl is the picture of the share card; a plain text share carries only the title and
     * the link.
     */
    public ShareUtil(Context context, String url, String title, String imageUrl) {
        mContext = context;
        mUrl = url;
        mTitle = title;
    }

    /**
     * 开始分享
     */
    public void startShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mUrl);
        mContext.startActivity(Intent.createChooser(intent, mTitle));
    }
}
