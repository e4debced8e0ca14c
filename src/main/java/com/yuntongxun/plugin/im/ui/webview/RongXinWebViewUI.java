/*
 * Shows a web page in an embedded HTML5 web view and turns that page into a rich-text preview
 * message that can be forwarded to a contact. The URL comes from an intent extra or, failing that,
 * the intent data. The web view client remembers the first PNG or JPG resource of each page. When
 * a page on either of two hosts finishes loading, the client injects script that calls back into a
 * JavaScript bridge with the title, description, link and image. Those callbacks reach onShare,
 * which moves to the main thread, fills blank fields, caches the thumbnail to a local file and
 * builds the message; the contact picker opens only while mReadyParseHtml is true.
 */
package com.yuntongxun.plugin.im.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.common.view.webview.OnShareListener;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.im.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RongXinWebViewUI extends BaseECSuperActivity implements View.OnClickListener, OnShareListener {
    /**
     * Intent extra keys read by getRawUrl and onCreate; the title extra is optional and falls back
     * to the app name.
     */
    public static final String EXTRA_RAWURL = "com.yuntongxun.rongxin_rawUrl";
    public static final String EXTRA_TITLE = "com.yuntongxun.rongxin_title";
    public static final String TAG = "RongXin.RongXinWebViewUI";
    /**
     * Static, so one value is shared by every instance of this activity; it is set when onShare
     * builds a message or a thumbnail is saved, and cleared in onDestroy.
     */
    private static boolean mShareReady = false;
    private String mRawUrl;
    private YuntxHTML5WebView mWebView;
    private FrameLayout mWebViewLayout;

    private ProgressBar progressbar;

    /**
     * URL of the first .png or .jpg resource the current page requested; it is cleared in
     * onPageStarted and used by onShare when no image URL was supplied.
     */
    private String cacheFirstLoadImageUrl = null;
    /**
     * Rich-text message built by onShare and handed to the contact picker by startShareAction; it
     * stays null until onShare has run.
     */
    private ECMessage mShareMsg = null;
    /**
     * When true, the next onShare opens the picker right away and resets this flag, so each
     * setting yields one picker launch.
     */
    private boolean mReadyParseHtml = false;

    @Override
    public int getLayoutId() {
        return R.layout.rx_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration window flag exists from API 11 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        mRawUrl = getRawUrl();
        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "onCreate , rawUrl = " + mRawUrl);
        // With no URL, the activity finishes before any view is built.
        if (mRawUrl == null || mRawUrl.length() <= 0) {
            finish();
            return;
        }

        mWebViewLayout = (FrameLayout) findViewById(R.id.container);

        mWebView = new YuntxHTML5WebView(this);
        // On recreation, page and history come from the bundle written in onSaveInstanceState
        // instead of loading mRawUrl again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(mRawUrl);
        }
        // Each flag defaults to true when its extra is absent.
        boolean usePlugin = getIntent().getBooleanExtra("usePlugin", true);
        boolean zoom = getIntent().getBooleanExtra("zoom", true);
        boolean useJs = getIntent().getBooleanExtra("useJs", true);
        // The bridges and the client must be installed on the web view created above, before it is
        // added to the layout.
        initBase();
        mWebView.getSettings().setJavaScriptEnabled(useJs); //允许使用js
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBuiltInZoomControls(zoom);

        // The bar is 3 pixels high at position 0,0 and is driven by the web view's loading
        // progress. Because it is added to the FrameLayout after the web view's layout, it is
        // drawn on top of the page.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        mWebView.setWebViewProgressBar(progressbar);
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        String mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtil.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        // Sets a provisional title; onPageFinished replaces it with the loaded page's document
        // title.
        if (getTopBarView() instanceof TopBarView) {
            ((TopBarView) getTopBarView()).setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1, mTitle, this);
        }

        WindowManager localWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Point the WebView's static config callback at the application WindowManager
        try {
            // The chain goes from the WebView class to the type of mWebViewCore, then to the type
            // of mBrowserFrame, then to the static sConfigCallback. On platforms where any of
            // these fields is absent, getDeclaredField throws, the catch below logs it, and
            // nothing is changed.
            Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            Class WebViewCoreClazz = mWebViewCoreField.getType();
            Field mBrowserFrameField = WebViewCoreClazz.getDeclaredField("mBrowserFrame");
            Class mBrowserFrameClazz = mBrowserFrameField.getType();
            Field sConfigCallbackField = mBrowserFrameClazz.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);
            // The field is static, so it is read with a null instance.
            Object configCallback = sConfigCallbackField.get(null);
            if (configCallback != null) {
                LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "tryBindService");
                Field mWindowManagerField = sConfigCallbackField.getType().getDeclaredField("mWindowManager");
                mWindowManagerField.setAccessible(true);
                // From here on the callback holds the application-wide window manager instead of
                // one tied to this activity.
                mWindowManagerField.set(configCallback, localWindowManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception thrown by finish is logged rather than passed up into the key handling.
     */
    private void forceQuit() {
        try {
            finish();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getLogUtilsTag(getClass()), "forceQuit, e = " + e.getMessage());
        }
    }

    protected String getRawUrl() {
        String url = getIntent().getStringExtra(EXTRA_RAWURL);
        if (TextUtils.isEmpty(url)) {
            Uri uri = getIntent().getData();
            if (null == uri) {
                url = "";
            } else {
                url = uri.toString();
            }
        }

        return url;
    }

    /**
     * Two bridges are registered. "javaScriptInterface" exposes exitjs, and "codeboy" receives the
     * share data that the scripts injected in onPageFinished send.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initBase() {
        mWebView.addJavascriptInterface(
                new JavaScriptInterface(this), "javaScriptInterface");
        mWebView.addJavascriptInterface(
                new CodeBoyJsInterface(this), "codeboy");
        mWebView.setWebViewClient(new RXWebViewClient());

        findViewById(R.id.web_navigator).setVisibility(View.GONE);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Web view client that updates the title bar, injects share-extraction script and records the
     * first image URL of each page.
     */
    public class RXWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            url.contains("Corp/yuntongxun/inner/groupvote/");

            // After every page load, the title bar shows the document title and its right text is
            // painted white.
            if (getTopBarView() instanceof TopBarView) {
                TopBarView expand = (TopBarView) getTopBarView();
                expand.setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1, null, null, view.getTitle(), null, RongXinWebViewUI.this);
            }

            if (getTopBarView() instanceof TopBarView) {
                TopBarView expand = (TopBarView) getTopBarView();
                expand.getRightText().setTextColor(Color.WHITE);
            }
            // The injected script reads four global variables of the page and passes them as one
            // JSON string to codeboy.callme. If any of them is undefined, the script throws inside
            // the page and no callback arrives. The other host sends its contentModel object to
            // shareTencentViews instead.
            if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("https://mp.weixin.qq.com")) {
                String js = "javascript:"
                        + "window.codeboy.callme(JSON.stringify({\"msg_title\":msg_title.toString(),\"msg_desc\":msg_desc.toString(),\"msg_link\":msg_link.toString(),\"msg_cdn_url\":msg_cdn_url.toString()}))";
                loadUrlByWeb(view, js);
            } else if (url.startsWith("http://view.inews.qq.com") || url.startsWith("https://view.inews.qq.com")) {
                loadUrlByWeb(view, "javascript:window.codeboy.shareTencentViews(JSON.stringify(contentModel))");
            }
        }

        /**
         * Posting puts the load on the view's message queue, so it runs after the current
         * onPageFinished call returns instead of inside it.
         */
        void loadUrlByWeb(final WebView view, final String url) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(url);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load inside this same view. Every other scheme also returns
            // true, so the view neither loads it nor passes it on.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset so that each new page records its own first image.
            cacheFirstLoadImageUrl = null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Only the first match per page is kept. The substring test accepts "a.png?x=1", and
            // any URL containing ".jpg" anywhere also counts.
            if (cacheFirstLoadImageUrl == null && !TextUtils.isEmpty(url)) {
                if (url.contains(".png") || url.contains(".jpg")) {
                    cacheFirstLoadImageUrl = url;
                    LogUtil.d(RongXinWebViewUI.TAG, "onLoadResource URL " + cacheFirstLoadImageUrl);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (not a key repeat) closes a full-screen custom view if one is shown,
        // then quits the activity instead of going back in history. Going back in history is done
        // by the top-bar back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
            }
            forceQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-bar back button steps back in the web view's history and finishes only when
        // there is none.
        if (id == R.id.btn_left) {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
        } else if (id == R.id.text_right) {
        }

    }

    /**
     * The picker is started by class name and gets mShareMsg plus a single-choice flag.
     */
    private void startShareAction() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.yuntongxun.rongxin.ui.contact.TransferMsgSelectContacts");
        intent.putExtra("ECMessage", mShareMsg);
        intent.putExtra("com.yuntongxun.rongxin.SingleChoice", true);
        startActivity(intent);
    }

    /**
     * Jsoup fetches mRawUrl with a 10-second timeout. Android does not allow network access on the
     * main thread, so this must run on a background thread. The result is posted back to onShare
     * on the UI thread.
     */
    private void doParseHtml() {
        String mDesc = "";
        String mCdnUrl = "";
        try {
            Document document = Jsoup.connect(mRawUrl).timeout(10000).get();
            if (document != null) {
                Elements elementMeta = document.getElementsByTag("meta");
                if (elementMeta != null) {
                    for (Element element : elementMeta) {
                        // The empty check and the break keep only the first meta tag whose name is
                        // "description", compared case-insensitively.
                        if (TextUtil.isEmpty(mDesc) && element.hasAttr("name")) {
                            String name = element.attr("name");
                            if (name.toLowerCase().equals("description")) {
                                mDesc = element.attr("content");
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showMessage("解析异常，请重试");
            return;
        }
        final String finalMDesc = mDesc;
        // mCdnUrl is still empty here, so onShare will fall back to the cached first image URL.
        final String finalMCdnUrl = mCdnUrl;
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                onShare(null, finalMDesc, mRawUrl, finalMCdnUrl);
            }
        });
    }

    public static boolean isVailUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShareMsg = null;
        // Resets the shared static flag so that the next instance starts at false.
        mShareReady = false;
    }

    @Override
    public void onShare(String title, String desc, String url, String cdnUrl) {
        // Bridge methods are called on a background thread, so the call re-posts itself to the UI
        // thread with the same arguments and returns. The web view may only be touched on the UI
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String fTitle = title;
            final String fDesc = desc;
            final String fUrl = url;
            final String fCdnUrl = cdnUrl;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    onShare(fTitle, fDesc, fUrl, fCdnUrl);
                }
            });
            return;
        }
        // Fallbacks: the title comes from the web view, the description and link from the raw URL,
        // and the image from the first image the page loaded.
        if (TextUtil.isEmpty(title)) {
            title = mWebView.getTitle();
        }
        if (TextUtil.isEmpty(desc)) {
            desc = mRawUrl;
        }
        if (TextUtil.isEmpty(url)) {
            url = mRawUrl;
        }
        LogUtil.e(TAG, "cdnUrl_1" + cdnUrl);
        if (TextUtil.isEmpty(cdnUrl)) {
            cdnUrl = cacheFirstLoadImageUrl;
        }
        LogUtil.e(TAG, "cdnUrl_2" + cdnUrl);
        String _pathName = null;
        if (!TextUtils.isEmpty(cdnUrl)) {
            // Example: image URL U maps to IMESSAGE_IMAGE + "/" + md5(U) + ".jpg". The same URL
            // always gives the same file, so an existing file skips the download. The extension is
            // ".jpg" whatever the source format.
            _pathName = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5(cdnUrl) + ".jpg";
            if (!new File(_pathName).exists()) {
                // The download is asynchronous, so the file may not exist yet when the message
                // below is built with this local path.
                handleSendMessage(cdnUrl, _pathName);
            }
        }
        LogUtil.d(TAG, "msg_title:" + title + " msg_desc:" + desc + " msg_link:" + url + " msg_cdn_url:" + cdnUrl);

        mShareReady = true;
        mShareMsg = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
        ECPreviewMessageBody msgBody = new ECPreviewMessageBody();
        msgBody.setUrl(url);
        msgBody.setTitle(title);
        msgBody.setDescContent(desc);
        // A null image URL is stored as an empty thumbnail URL. The local path is set only when an
        // image URL was known.
        msgBody.setThumbnailFileUrl(cdnUrl == null ? "" : cdnUrl);
        if (_pathName != null)
            msgBody.setLocalUrl(_pathName);
        mShareMsg.setBody(msgBody);
        // When the flag is false, the built message is only kept in mShareMsg.
        if (mReadyParseHtml) {
            startShareAction();
            mReadyParseHtml = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With an empty URL, the page favicon is saved. Otherwise Glide loads the bitmap
     * asynchronously and saves it when it is ready; if the load fails, no file is written and
     * mShareReady stays as it was.
     */
    private void handleSendMessage(String msg_cdn_url, final String _pathName) {
        if (TextUtil.isEmpty(msg_cdn_url)) {
            BitmapUtil.saveBitmapToLocalSDCard(mWebView.getFavicon(), _pathName);
            mShareReady = true;
        } else {
            Glide.with(this).load(msg_cdn_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapUtil.saveBitmapToLocalSDCard(resource, _pathName);
                    mShareReady = true;
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is a file-chooser result from the page. The first picked path is wrapped
        // in a one-element Uri array. If the callback throws on that, the same Uri is sent alone.
        if(requestCode == 2){
            ArrayList<String> resultArr = data == null ? null : data.getStringArrayListExtra("picker_result");

            ValueCallback Callback = mWebView.getmWebChromeClient().getFilePathCallback();
            if ( Callback != null && resultArr != null && resultArr.size() > 0){
                Uri uri = Uri.fromFile(new File(resultArr.get(0)));

                try {
                    Uri uris[] = new Uri[1];
                    uris[0] = uri;
                    Callback.onReceiveValue(uris);
                }
                catch (Exception e)
                {
                    LogUtil.d("RongXin.RongXinWebViewUI", "onActivityResult Callback.onReceiveValue uris " + e.getMessage());
                    try
                    {
                        Callback.onReceiveValue(uri);
                    }
                    catch (Exception e2)
                    {
                        LogUtil.d("RongXin.RongXinWebViewUI", "onActivityResult Callback.onReceiveValue uri" + e2.getMessage());
                    }
                }
            } else if (Callback != null) {
                Callback.onReceiveValue(null);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public static class CodeBoyJsInterface implements Parcelable {
        OnShareListener mOnShareListener;

        public CodeBoyJsInterface(OnShareListener onShareListener) {
            mOnShareListener = onShareListener;
        }

        protected CodeBoyJsInterface(Parcel in) {
        }

        public static final Creator<CodeBoyJsInterface> CREATOR = new Creator<CodeBoyJsInterface>() {
            @Override
            public CodeBoyJsInterface createFromParcel(Parcel in) {
                return new CodeBoyJsInterface(in);
            }

            @Override
            public CodeBoyJsInterface[] newArray(int size) {
                return new CodeBoyJsInterface[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * This annotation is required in Jelly Bean and later:
         */
        @JavascriptInterface
        public void callme(String str) {
            // This sentinel string triggers onShare with all four values null, so every field
            // takes its fallback.
            if (str != null &&"isNotWeChat".equals(str)) {
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(null,null,null,null);
                }
                return;
            }
            try {
                // Malformed JSON raises JSONException, which is only printed, so no share happens.
                JSONObject jo = new JSONObject(str);
                String msg_title = getJsonStr(jo, "msg_title");

                String msg_desc = getJsonStr(jo, "msg_desc");

                String msg_link = getJsonStr(jo, "msg_link");

                String msg_cdn_url = getJsonStr(jo, "msg_cdn_url");

                if (mOnShareListener != null) {
                    mOnShareListener.onShare(msg_title, msg_desc, msg_link, msg_cdn_url);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareTencentViews(String str) {
            try {
                JSONObject jo = new JSONObject(str);
                String title = getJsonStr(jo, "title");//title为文章的分享标题
                String desc = getJsonStr(jo, "desc");//desc为分享的描述
                String link = getJsonStr(jo, "link");//link为分享的链接 如果link没用获取到则去获取当前页面的url
                String img_url = getJsonStr(jo, "img_url");//img_url为分享的图片的链接 ；如果img_url没有用则去当前页面的img
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(title, desc, link, img_url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.e(TAG, "====>html=" + html);

        }

        /**
         * A missing key gives null, so onShare applies its fallback. A present value goes through
         * Html.fromHtml, which strips tags and decodes entities: "A &amp; B" becomes "A & B".
         */
        private String getJsonStr(JSONObject jo, String key) {
            try {
                if (jo.has(key)) {
                    String value = jo.getString(key);
                    return Html.fromHtml(value).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Bridge named "javaScriptInterface"; its exitjs finishes the enclosing activity, not
     * mContext.
     */
    public class JavaScriptInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * This annotation is required in Jelly Bean and later:
         */
        @JavascriptInterface
        public void exitjs() {
            LogUtil.i(TAG, "exitjs");
            RongXinWebViewUI.this.finish();
        }

    }


}
