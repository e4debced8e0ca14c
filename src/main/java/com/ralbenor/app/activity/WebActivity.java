/*
 * Shows a server-supplied web page in a WebView. The "type" extra is sent to the server to get a
 * base address, and onSuccess then appends a query parameter taken from another extra. The built
 * address is stored in url, where the share button reads it together with the "title" and "img"
 * extras. The share icon is hidden for types "15", "24" and "25". The WebView client closes the
 * activity when the page navigates to one fixed address.
 */
package com.ralbenor.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.ShareUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import retrofit2.Call;

public class WebActivity extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Stays null until onSuccess builds it, so a share tapped before the response passes null to
     * ShareUtil.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtils.setLightMode(this);
        mWebView = findViewById(R.id.web_view);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            // Reads url when the share button is clicked, not when the listener is set, so it
            // picks up the address loaded by getUrl.
            ShareUtil shareUtil = new ShareUtil(WebActivity.this, url, getIntent().getStringExtra("title"), getIntent().getStringExtra("img"));
            shareUtil.startShare();
        });
        TextView mTv_toolBar_web = findViewById(R.id.tv_toolBar_web);
        mTv_toolBar_web.setText(getIntent().getStringExtra("title"));
        ImageView mIv_share = findViewById(R.id.iv_share);
        // Of the types the switch in getUrl handles, only "5" leaves the share icon visible.
        if (getIntent().getStringExtra("type").equals("15") || getIntent().getStringExtra("type").equals("24") || getIntent().getStringExtra("type").equals("25")) {
            mIv_share.setVisibility(View.GONE);
        } else {
            mIv_share.setVisibility(View.VISIBLE);
        }
        // 启用javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置可以打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //不显示缩放控件
        mWebView.getSettings().setDisplayZoomControls(false);
        //设置允许加载缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        //设置可以访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //设置支持多窗口
        mWebView.getSettings().setSupportMultipleWindows(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //启用内置缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        //设置不使用缓存，只从网络获取数据
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // setMixedContentMode exists only from API level 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reaching this one fixed address ends the activity instead of leaving the user on
                // that page.
                if (null != url && url.equals("http://192.168.1.118:8084/renren-tomcat/empety.html")) {
                    finish();
                }
                // The default WebViewClient returns false here, so the WebView itself still loads
                // every other URL.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        getUrl();
    }


    private void getUrl() {
        DialogUtil dialogUtil = new DialogUtil(this);
        // The same type value is both the request key and the selector for the switch below.
        String type = getIntent().getStringExtra("type");
        Service mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<WebResponseModel> call = mService.getUrl(new WebRequestModel(type));
        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                // An empty webUrl skips both building the address and loading the page.
                if (!TextUtils.isEmpty(res.weburl.webUrl)) {
                    switch (type) {
                        case "5":
                            // For example, an "id" extra of 42 gives webUrl followed by
                            // "?informationId=42".
                            url = res.weburl.webUrl + "?informationId=" + getIntent().getStringExtra("id");
                            break;
                        case "15":
                            url = res.weburl.webUrl;
                            break;
                        case "24":
                            // Types "24" and "25" both append the "houseId" extra, for example
                            // webUrl followed by "?houseId=7".
                            url = res.weburl.webUrl + "?houseId=" + getIntent().getStringExtra("houseId");
                            break;
                        case "25":
                            url = res.weburl.webUrl + "?houseId=" + getIntent().getStringExtra("houseId");
                            break;
                    }
                    // Any type outside these four cases leaves url at its earlier value, which is
                    // null on the first load.
                    mWebView.loadUrl(url);
                }
            }

            // A failure leaves url and the WebView unchanged.
            @Override
            public void onFail() {

            }
        });

    }
}
