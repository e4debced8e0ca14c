/*
 * Shows a web page whose address comes from the server, choosing the page and the buttons from the
 * starting intent's "type" extra. onCreate sets up the WebView and installs two clients. One moves
 * progressBar and hides the view on error pages. The other routes each link to an outside app or
 * back into the same view. onCreate then calls getUrlAgree for type "3" or getUrl for any other
 * type, and each builds the final URL in its callback and loads it into mWebView. The confirm
 * button either opens WebViewActivity for type "2" or sends applyQuit, whose success closes this
 * screen and posts QuitHomeEvent.
 */
package com.ralbenor.app.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.OrderEvent;
import com.ralbenor.app.eventmessage.QuitHomeEvent;
import com.ralbenor.app.model.request.ApplyQuitRequestModel;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Extras are read from getIntent() each time they are needed rather than cached. "type" must
 * always be present, because every check calls equals on it directly.
 */
public class AgreementActivity extends AppCompatActivity {

    /**
     * Set up in onCreate but loaded later by the getUrl and getUrlAgree callbacks once the address
     * arrives.
     */
    private WebView mWebView;
    /**
     * Driven by both clients: shown in onPageStarted, filled by onProgressChanged, and hidden in
     * onPageFinished or when an error page is detected.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> {
            // Only type "3" posts OrderEvent on the way out; every other type just closes.
            if (getIntent().getStringExtra("type").equals("3")) {
                EventBus.getDefault().post(new OrderEvent());
            }
            finish();
        });

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));

        mWebView = (WebView) findViewById(R.id.wv_agreement);
        progressBar = (ProgressBar) findViewById(R.id.pb_agreement);
        LinearLayout mLl_btn = (LinearLayout) findViewById(R.id.ll_btn);

        /*******************************************************************************/
        //wv的相关配置
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        //支持通过JS打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //删除缩放控件
        mWebView.getSettings().setDisplayZoomControls(false);
        //开启应用程序缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        //允许访问文件数据
        mWebView.getSettings().setAllowFileAccess(true);
        //支持多窗口
        mWebView.getSettings().setSupportMultipleWindows(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //启用内置缩放装置
        mWebView.getSettings().setBuiltInZoomControls(true);
        //关闭webview中缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置可以支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //扩大比例的缩放
        mWebView.getSettings().setUseWideViewPort(true);
        //以兼容模式加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources. The setter
            // exists only from Lollipop on, hence the version check.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);  //加载网络图片

        /*******************************************************************************/

        //设置webview的chromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // HTTP error pages still load as ordinary pages, so their title text is the signal
                // used here to hide the view.
                if (title.contains("403 Forbidden") || title.contains("404 Not Found")) {
                    progressBar.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed to the bar unchanged.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no installed app handles the scheme, the exception is only printed
                        // and the current page stays.
                        e.printStackTrace();
                    }
                } else if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    // The payment page is reloaded in the same view with a fixed Referer header
                    // added to the request.
                    extraHeaders.put("Referer", "https://www.company.example");
                    view.loadUrl(url, extraHeaders);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("tel:")) {
                    // A tel: link is handed to whatever app handles ACTION_VIEW for it, normally
                    // the dialer.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other link opens in this same WebView rather than in a browser.
                    view.loadUrl(url);
                }
                return true;
            }

            // This overload with WebResourceRequest and WebResourceError is only called from API
            // 23 on.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page hides the view. A failed image or script leaves the page
                // showing.
                if (request.isForMainFrame()) {
                    // 出错时隐藏页面
                    progressBar.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // Shows the view again, so a page hidden by an earlier error comes back when a new
                // load starts.
                view.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        // The confirm and cancel bar appears only for types "2", "5" and "6".
        if (getIntent().getStringExtra("type").equals("5") || getIntent().getStringExtra("type").equals("6") ||
                getIntent().getStringExtra("type").equals("2")) {
            mLl_btn.setVisibility(View.VISIBLE);
        } else {
            mLl_btn.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_sure_agreement).setOnClickListener(v -> {
            // Type "2" moves on to WebViewActivity with type "6" and closes this screen. Types "5"
            // and "6" submit the request for the house in the "house_id" extra.
            if (getIntent().getStringExtra("type").equals("2")) {
                Intent mIntent = new Intent(AgreementActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "考试");
                mIntent.putExtra("type", "6");
                startActivity(mIntent);
                finish();
            } else {
                applyQuit(Constants.getUserId(AgreementActivity.this), getIntent().getStringExtra("house_id"));
            }
        });

        findViewById(R.id.btn_cancel_agreement).setOnClickListener(v -> finish());

        if (getIntent().getStringExtra("type").equals("3")) {
            // Type "3" needs the house and member ids in its URL, so it uses the other fetch.
            getUrlAgree();
        } else {
            getUrl();
        }

    }

    /**
     * Asks the server for the page address with code "12". The URL is built only in onSuccess, so
     * nothing loads until the call returns.
     */
    private void getUrl() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<WebResponseModel> call = service.getUrl(new WebRequestModel("12"));
        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                String url;
                if (getIntent().getStringExtra("type").equals("1") || getIntent().getStringExtra("type").equals("2")
                        ||getIntent().getStringExtra("type").equals("7")) {
                    // For example, type "1" and a webUrl of W give W?ruleType=1&platformType=0.
                    // Both branches build the same string.
                    url = res.weburl.webUrl + "?ruleType=" + getIntent().getStringExtra("type") + "&platformType=0";
                } else {
                    url = res.weburl.webUrl + "?ruleType=" + getIntent().getStringExtra("type") + "&platformType=0";
                }

                // The device IMEI from Constants is appended last, so every page URL ends with
                // requestKey.
                mWebView.loadUrl(url + "&requestKey=" + Constants.getIMEI(AgreementActivity.this));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Same flow as getUrl but with code "20". For example, house_id H and user id M give
     * webUrl?ruleType=3&platformType=0&houseId=H&memberId=M, followed by &requestKey.
     */
    private void getUrlAgree() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<WebResponseModel> call = service.getUrl(new WebRequestModel("20"));
        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                String url = res.weburl.webUrl + "?ruleType=" + getIntent().getStringExtra("type")
                        + "&platformType=0&houseId=" + getIntent().getStringExtra("house_id")
                        + "&memberId=" + Constants.getUserId(AgreementActivity.this);
                mWebView.loadUrl(url + "&requestKey=" + Constants.getIMEI(AgreementActivity.this));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Sends the quit request with a fixed third field of "0". Only a successful call closes the
     * screen.
     */
    private void applyQuit(String memberId, String houseId) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ErrorModel> call = service.applyQuit(new ApplyQuitRequestModel(memberId, houseId, "0"));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                // finish() only schedules the close, so the toast below can still use this
                // activity as its context.
                AgreementActivity.this.finish();
                EventBus.getDefault().post(new QuitHomeEvent());
                ToastUtils.showShortToast(AgreementActivity.this, "已提交申请，请等待审核");
            }

            @Override
            public void onFail() {

            }
        });
    }

}
