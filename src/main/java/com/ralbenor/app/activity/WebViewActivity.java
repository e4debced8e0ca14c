/*
 * Hosts a WebView whose page address comes from the server, chosen by a type code from the
 * launching Intent, with per-type query parameters added before loading. onCreate reads the
 * extras, configures the WebView and its navigation handling, hides the share icon for some types
 * and calls getUrl. getUrl's callback stores the final address in url and loads it. The share
 * button either shares that stored url or, for type "1", fetches a separate share address first.
 * Page script can call back through JsInterface to close the screen, post events, or report an
 * exam score that may trigger a server call and a move to another screen.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.BillEvent;
import com.ralbenor.app.eventmessage.MoneyEvent;
import com.ralbenor.app.eventmessage.ScoreEvent;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.ShareUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class WebViewActivity extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Final page address, assigned only in getUrl's success callback; it stays null until that
     * callback runs, and the non-type-1 share path sends whatever it holds at click time.
     */
    private String url;
    /**
     * Type code from the "type" extra; it selects the server request, the query parameters, the
     * share behaviour and whether the share icon is shown.
     */
    String type;


    /**
     * Sets up the screen; the "type" extra must be present, since several branches call equals on
     * it directly and a missing extra would throw.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusBarUtils.setLightMode(this);
        mWebView = findViewById(R.id.web_view);
        type = getIntent().getStringExtra("type");
        //返回
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            // Type "16" notifies subscribers with the payType extra before closing, the same as
            // onBackPressed does.
            if (getIntent().getStringExtra("type").equals("16")) {
                EventBus.getDefault().post(new BillEvent(getIntent().getStringExtra("payType")));
            }
            finish();
        });
        //标题
        TextView mTv_toolBar_web = findViewById(R.id.tv_toolBar_web);
        mTv_toolBar_web.setText(getIntent().getStringExtra("title"));
        //分享按钮
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            // Type "1" shares a different address fetched by getShareUrl; other types share the
            // loaded url with the title and img extras.
            if (type.equals("1")) {
                getShareUrl();
            } else {
                ShareUtil shareUtil = new ShareUtil(this, url, getIntent().getStringExtra("title"), getIntent().getStringExtra("img"));
                shareUtil.startShare();
            }

        });
        ImageView mIv_share = findViewById(R.id.iv_share);


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        //开启 DOM 存储（localStorage、sessionStorage）
        mWebView.getSettings().setDomStorageEnabled(true);
        //支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //使用 viewport 宽度
        mWebView.getSettings().setUseWideViewPort(true);

        //在安卓5.0以上的手机需要加上如下代码–https页面中仅允许加载http图片等被动内容：
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, mixed content is blocked by default; compatibility mode lets an
            // https page load some http resources such as images.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //允许加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);

        // Exposes JsInterface to page script as the global AndroidWebView object, so the page can
        // call its annotated methods.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView can't open payment-app schemes, so they go to an external app; if
                // none can handle them the exception is swallowed and the current page stays.
                if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if (url.contains("https://wx.tenpay.com")) {
                    // Requests to this payment host are loaded with a fixed Referer header added
                    // to the request.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://www.rental-app.example");
                    view.loadUrl(url,extraHeaders);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if(url.contains("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // These type codes hide the share icon; the ll_share click listener above stays attached
        // regardless.
        if (getIntent().getStringExtra("type").equals("9")
                || getIntent().getStringExtra("type").equals("3")
                || getIntent().getStringExtra("type").equals("11")
                || getIntent().getStringExtra("type").equals("6")
                || getIntent().getStringExtra("type").equals("16")
                || getIntent().getStringExtra("type").equals("100")
                || getIntent().getStringExtra("type").equals("27")
                || getIntent().getStringExtra("type").equals("21")) {
            mIv_share.setVisibility(View.GONE);
        }
        // Nothing is loaded until the asynchronous address request succeeds.
        getUrl();
    }

    /**
     * Asks the server for the base web address of this type, then in the callback appends the
     * query string that type needs and loads the result.
     */
    private void getUrl() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        WebRequestModel model = new WebRequestModel(type);
        Call<WebResponseModel> call = service.getUrl(model);
        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                switch (type) {
                    case "1":
                        url = res.weburl.webUrl;
                        break;
                    case "2":
                        url = res.weburl.webUrl;
                        break;
                    case "3":
                        String memberId = Constants.getUserId(WebViewActivity.this);
                        url = res.weburl.webUrl + "?memberId=" + memberId + "&type=2&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "4":
                        url = res.weburl.webUrl + "&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "6":
                        url = res.weburl.webUrl + "?examType=1&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "9":
                        // Extras are concatenated without URL encoding; a missing houseId or
                        // rent_type extra appends the text "null".
                        url = res.weburl.webUrl + "?houseId=" + getIntent().getStringExtra("houseId") + "&memberId=" + Constants.getUserId(WebViewActivity.this) + "&rentTypeZhuanOrNor=" + getIntent().getStringExtra("rent_type") + "&code=&shareId=&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "11":
                        url = res.weburl.webUrl;
                        break;
                    case "16":
                        url = res.weburl.webUrl + "?houseId=" + getIntent().getStringExtra("houseId") + "&memberId=" + Constants.getUserId(WebViewActivity.this) + "&payTypeSyx=" + getIntent().getStringExtra("payType") + "&billId=" + getIntent().getStringExtra("billId") + "&period=" + getIntent().getStringExtra("period") + "&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "21":
                        url = res.weburl.webUrl + "?houseId=" + getIntent().getStringExtra("houseId") + "&memberId=" + Constants.getUserId(WebViewActivity.this) + "&code=&rentTypeZhuanOrNor=3&requestKey=" + Constants.getIMEI(WebViewActivity.this);
                        break;
                    case "27":
                        url = res.weburl.webUrl + "?applyType=" + getIntent().getStringExtra("applyType") + "&memberId=" + Constants.getUserId(WebViewActivity.this) + "&requestKey=" + Constants.getIMEI(WebViewActivity.this) + "&enterType=1";
                        break;
                    case "100":
                        // Type "100" ignores the server response and builds the address from a
                        // fixed page plus the adId extra.
                        url = "https://www.rental-app.example/renren-tomcat/AD.html?ADId=" + getIntent().getStringExtra("adId");
                }
                mWebView.loadUrl(url);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Always requests type "28", whatever this screen's type is, then shares that address with the
     * referralCode extra and requestKey appended, using the title and img extras.
     */
    private void getShareUrl() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        WebRequestModel model = new WebRequestModel("28");
        Call<WebResponseModel> call = service.getUrl(model);
        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                ShareUtil shareUtil = new ShareUtil(WebViewActivity.this, res.weburl.webUrl + "?referralCode=" + getIntent().getStringExtra("referralCode") + "&requestKey=" + Constants.getIMEI(WebViewActivity.this), getIntent().getStringExtra("title"), getIntent().getStringExtra("img"));
                shareUtil.startShare();
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Bridge object for page script; only methods marked JavascriptInterface are callable from
     * JavaScript, and those calls arrive on the WebView's bridge thread, not the UI thread.
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void finishActivity() {
            finish();
        }

        @JavascriptInterface
        public void finishMoney() {
            // Posts MoneyEvent before closing, so subscribers learn of it as this screen finishes.
            EventBus.getDefault().post(new MoneyEvent());
            finish();
        }

        @JavascriptInterface
        public void getScore(int score) {
            // The pass mark is inclusive: 60 passes, while 59 only shows the failure toast and
            // closes the screen.
            if (score >= 60) {
                String id = Constants.getUserId(WebViewActivity.this);
                DialogUtil dialogUtil = new DialogUtil(WebViewActivity.this);
                Service service = ApiClientFactory.Build(WebViewActivity.this, Service.class, dialogUtil);
                MyInfoRequestModel model = new MyInfoRequestModel(id);
                // After isCrowd succeeds, the pass is saved locally as "isCrowd" = "1" and
                // ScoreEvent is posted. CrowdSourceActivity then starts with CLEAR_TOP, which
                // clears activities above an existing instance of it.
                Call<ErrorModel> call = service.isCrowd(model);
                call.enqueue(new ApiCallback<ErrorModel>(WebViewActivity.this, null, dialogUtil) {
                    @Override
                    public void onSuccess(ErrorModel res) {
                        ToastUtils.showShortToast(WebViewActivity.this, "分数为" + score + ",恭喜您已通过考试");
                        EventBus.getDefault().post(new ScoreEvent());
                        SharedPreferencesUtil.saveString(WebViewActivity.this, "isCrowd", "1");
                        Intent intent = new Intent(WebViewActivity.this, CrowdSourceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                ToastUtils.showShortToast(WebViewActivity.this, "分数为" + score + ",很遗憾，您未通过考试");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already starts finishing, but the rest of this method still runs, so
        // the BillEvent for type "16" is still posted.
        super.onBackPressed();
        if (getIntent().getStringExtra("type").equals("16")) {
            EventBus.getDefault().post(new BillEvent(getIntent().getStringExtra("payType")));
        }
        finish();
    }

}
