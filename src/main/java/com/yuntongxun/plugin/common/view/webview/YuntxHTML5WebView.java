/*
 * The constructor builds the web view's own container: a FrameLayout holding the web view and,
 * above it, a hidden frame for a page's full-screen view. The inner chrome client swaps the two.
 * Showing the custom view hides the web view, and hiding it shows the web view again and tells the
 * page through the stored callback. Callers place getLayout on their screen, since the web view
 * already has that frame as its parent. Loading progress goes to a progress bar only when one has
 * been set.
 */
package com.yuntongxun.plugin.common.view.webview;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The plug-in's web view: it sits in a frame (getLayout) that also shows a page's full-screen
 * view (a video), shows the page's loading in a progress bar and keeps the page's request for a
 * file to upload until the file is picked.
 */
public class YuntxHTML5WebView extends WebView {

    private final FrameLayout mLayout;
    private final FrameLayout mCustomViewContainer;
    private final MyWebChromeClient mWebChromeClient = new MyWebChromeClient();
    private ProgressBar mProgressBar;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public YuntxHTML5WebView(Context context) {
        super(context);
        mLayout = new FrameLayout(context);
        mLayout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mCustomViewContainer = new FrameLayout(context);
        // Stays hidden until a page asks for a full-screen view. It is added after the web view,
        // so it draws on top.
        mCustomViewContainer.setVisibility(GONE);
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Progress, full-screen and file requests reach this class only while this client stays
        // installed.
        setWebChromeClient(mWebChromeClient);
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public void setWebViewProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public MyWebChromeClient getmWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * True while a full-screen view is shown; hideCustomView then leaves full screen.
     */
    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /** Shows the page's progress and full-screen view, and keeps its file request. */
    public class MyWebChromeClient extends WebChromeClient {

        private ValueCallback<Uri[]> mFilePathCallback;

        public ValueCallback<Uri[]> getFilePathCallback() {
            return mFilePathCallback;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                // Shows the bar while the page loads and hides it once progress reaches 100.
                mProgressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view is shown at a time. A second request is turned down at
            // once by telling the page it is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view);
            mCustomViewContainer.setVisibility(VISIBLE);
            YuntxHTML5WebView.this.setVisibility(GONE);
        }

        @Override
        public void onHideCustomView() {
            // Returns at once when nothing is shown, so hideCustomView can be called at any time.
            if (mCustomView == null) {
                return;
            }
            mCustomViewContainer.removeView(mCustomView);
            mCustomViewContainer.setVisibility(GONE);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            YuntxHTML5WebView.this.setVisibility(VISIBLE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true takes the request. The stored callback must later receive the picked
            // files, or null, through getFilePathCallback, because WebView waits for that answer.
            mFilePathCallback = filePathCallback;
            return true;
        }
    }
}
