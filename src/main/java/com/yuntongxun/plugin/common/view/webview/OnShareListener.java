package com.yuntongxun.plugin.common.view.webview;

/**
 * Told when a web page asks to share itself (or, with all nulls, the page shown).
 */
public interface OnShareListener {
    void onShare(String title, String desc, String url, String cdnUrl);
}
