/*
 * Opens a contract or agreement page in a WebView and picks the page by the launching intent's
 * "type" extra. onCreate configures the WebView and its two clients. getUrl then asks the server
 * for a base address for that type, appends query parameters taken from the intent and the user
 * id, and loads the result. The view client hands app-scheme and tel: links to other apps and
 * loads other links inside the view. The chrome and view clients share errorPage and the progress
 * bar to hide 403 and 404 pages. For some types, the back button posts a ContractEvent or an
 * OrderEvent before finishing.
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
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ContractEvent;
import com.ralbenor.app.eventmessage.OrderEvent;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 合同详情 （协议、合同）
 */
public class ContractWebActivity extends AppCompatActivity {
    private WebView mWebView;
    private ProgressBar pb;
    /**
     * Page address built in getUrl; it is assigned only for types 8, 14, 10 and 29.
     */
    private String url;
    // Set when the current page is hidden as an error page, so onPageFinished keeps it hidden.
    private boolean errorPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_web);
        StatusBarUtils.setLightMode(this);
        LinearLayout ll_return=(LinearLayout)findViewById(R.id.ll_return);
        ll_return.setOnClickListener(view -> {
            // The intent must carry a "type" extra, because each check calls equals on it. Type 14
            // posts a ContractEvent, types 10 and 29 post an OrderEvent, and any other type just
            // finishes.
            if (getIntent().getStringExtra("type").equals("14")){
                EventBus.getDefault().post(new ContractEvent());
                finish();
            }else if (getIntent().getStringExtra("type").equals("10")||getIntent().getStringExtra("type").equals("29")){
                EventBus.getDefault().post(new OrderEvent());
                finish();
            }else {
                finish();
            }
        });
        TextView mTv_toolBar=(TextView)findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));
        mWebView=(WebView)findViewById(R.id.wv_agreement);
        pb=(ProgressBar)findViewById(R.id.pb_agreement);
        // JavaScript and automatic window opening are enabled so scripted pages can run and open
        // new windows; file access stays off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // setMixedContentMode exists from API 21; compatibility mode lets a secure page load some
        // insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        // This chrome client replaces the plain one set above; it drives the progress bar and
        // detects error pages by title.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title containing either status text marks the page as an error page and hides
                // both the view and the progress bar. This also works on versions below API 23,
                // which never call onReceivedHttpError.
                if (title.contains("403 Forbidden")||title.contains("404 Not Found")){
                    errorPage = true;
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and is copied straight to the bar; onPageStarted and
                // onPageFinished show and hide it.
                pb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays://platformapi")) { // 如果是启动支付宝 则主动跳转支付宝
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the scheme, the exception is only logged and the
                        // current page stays.
                        e.printStackTrace();
                    }
                }else if(url.startsWith("https://wx.tenpay.com/")){
                    // Links with this prefix are loaded again with a fixed Referer header added.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer","https://www.rental-app.example");
                    view.loadUrl(url, extraHeaders);
                } else if (url.startsWith("tel:")) { //系统处理电话拨号跳转
                    Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else if(url.startsWith("weixin://wap/pay?")){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any other link is loaded in this same WebView instead of an external
                    // browser.
                    view.loadUrl(url);
                }
                return true;
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (error.getErrorCode() == 404||error.getErrorCode() == 403) {
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

            // HTTP status errors are reported here, only on API 23 and above.
            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only a main-frame 403 or 404 hides the page, so a failed image or script inside
                // a good page leaves it visible. errorPage is set so the coming onPageFinished
                // does not make the view visible again.
                if (request.isForMainFrame() && (errorResponse.getStatusCode() == 404||errorResponse.getStatusCode() == 403)) {
                    errorPage = true;
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation shows the bar again, because onPageFinished or an error hides
                // it.
                pb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When a page finishes, the progress bar goes and the view is made visible again,
                // unless the page was hidden as an error page.
                pb.setVisibility(View.GONE);
                if (!errorPage) {
                    view.setVisibility(View.VISIBLE);
                }
                // Cleared after every finish so the next page is judged afresh.
                errorPage = false;
                super.onPageFinished(view, url);
            }

        });
        // Called after both clients are attached, so the first loadUrl from the callback already
        // goes through them.
        getUrl();
    }

    /**
     * 加载操作链接
     */
    private void getUrl(){
        // The request sends only the type; the response's weburl.webUrl is the base that the
        // switch below extends.
        final DialogUtil dialogUtil=new DialogUtil(this);
        Service service=ApiClientFactory.Build(this, Service.class,dialogUtil);
        Call<WebResponseModel>call=service.getUrl(new WebRequestModel(getIntent().getStringExtra("type")));
        // This screen has no refresh layout, so null is passed where the list screens pass theirs.
        call.enqueue(new ApiCallback<WebResponseModel>(this,null,dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                // Each case starts a query with "?", so the requestKey added after the switch
                // joins it with "&". For example, type 8 with contractId 42 and base B gives
                // B?contractId=42&requestKey=....
                switch (getIntent().getStringExtra("type")){
                    case "8":
                        url=res.weburl.webUrl+"?contractId="+getIntent().getStringExtra("contractId");
                        break;
                    case "14":
                        url=res.weburl.webUrl+"?houseId="+getIntent().getStringExtra("houseId")+"&memberId="+getIntent().getStringExtra("memberId");
                        break;
                    case "10":
                        // Type 10 takes the member id from the logged-in user instead of the
                        // intent, and sends shareId with no value.
                        url=res.weburl.webUrl+"?houseId="+getIntent().getStringExtra("houseId")+"&memberId="+Constants.getUserId(ContractWebActivity.this)+"&shareId=";
                        break;
                    case "29":
                        // Type 29 needs applyId and orderId extras and sends the current user as
                        // newMemberId.
                        url=res.weburl.webUrl+"?applyId="+getIntent().getStringExtra("applyId")+"&newMemberId="+Constants.getUserId(ContractWebActivity.this)+"&orderId="+getIntent().getStringExtra("orderId");
                        break;
                }
                // requestKey 取设备 IMEI
                mWebView.loadUrl(url+"&requestKey="+Constants.getIMEI(ContractWebActivity.this));
            }

            @Override
            public void onFail() {

            }
        });

    }
}
