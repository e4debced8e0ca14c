/*
 * Loads a web form for an entrustment agreement into a WebView and exchanges images with it
 * through a JavaScript bridge. onCreate parses the member info passed as JSON in the intent,
 * configures the WebView and its clients, and calls getUrl. getUrl fetches the base address and
 * loads it with query parameters taken from the member info and the intent extras. Page script
 * calls showInfoFromJs to open a single-image dialog or a multi-image selector and records which
 * slot asked. onActivityResult uploads the chosen file or files, and the returned URLs go back
 * through sendInfoToJs to the script function for that slot. finishActivity returns to the
 * entrustment list.
 */
package com.ralbenor.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralbenor.app.R;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.model.response.MoreImageResponseModel;
import com.ralbenor.app.model.response.SureInfoResponseModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.FileUtil;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.choosemorepicature.PictureSelectorConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class EntrustWebActivity extends AppCompatActivity {
    private ProgressBar pb;
    private WebView mWebView;
    /**
     * Member details parsed from the "result" extra; getUrl reads the name, phone and member id
     * from it when its request succeeds.
     */
    private SureInfoResponseModel.SureInfo model;
    /**
     * Reused list that carries the single URL from one upload into sendInfoToJs.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Slot number last sent by the page through showInfoFromJs; sendInfoToJs switches on it to
     * choose the script function that receives the URLs.
     */
    private String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_web);
        StatusBarUtils.setLightMode(this);
        //返回键
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        //标题
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));
        mWebView = findViewById(R.id.wv_agreement);
        pb = findViewById(R.id.pb_agreement);
        // The intent carries the member info as a JSON string, which is turned into a SureInfo
        // here.
        model = (SureInfoResponseModel.SureInfo) GsonUtils.getClasss(getIntent().getStringExtra("result"),
                SureInfoResponseModel.SureInfo.class);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page script reaches JsInterface under the name AndroidWebView; only its
        // @JavascriptInterface methods are callable from the page.
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        // 缩放操作
        mWebView.getSettings().setSupportZoom(true);
        // 支持viewport
        mWebView.getSettings().setUseWideViewPort(true);

        // 以兼容模式加载混合内容（不加载http脚本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        // This client replaces the plain WebChromeClient set earlier, so only the title and
        // progress handling below is in effect.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                //标题为403或404错误页时隐藏网页
                if (s.contains("403 Forbidden") || s.contains("404 Not Found")) {
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedTitle(view, s);
            }

            // 设置进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // 设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new WebViewClient() {

            // This overload exists from API 23; older releases call a different onReceivedError
            // overload, which is not overridden here.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //6.0才用的
                if (request.isForMainFrame()) {
                    pb.setVisibility(View.GONE);
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load shows the view and progress bar again, undoing a hide caused
                // by an earlier error or error title.
                pb.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb.setVisibility(View.GONE);
                super.onPageFinished(view, url);

            }
        });
        getUrl();
    }

    /**
     * 生成委托协议
     */
    private void getUrl() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<WebResponseModel> call = service.getUrl(new WebRequestModel("4"));

        call.enqueue(new ApiCallback<WebResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(WebResponseModel res) {
                // The member name is percent-encoded here and encoded a second time as it is
                // appended; the other values are appended as they are.
                String name = Uri.encode(model.memberName);
                // The query carries the member's name, phone and id, the trust id, entrust code
                // and referral code from the intent, the user id, and the device IMEI as
                // requestKey.
                String url = res.weburl.webUrl + "?userName=" + Uri.encode(name) + "&phone=" + model.memberPhone +
                        "&onHostId=" + getIntent().getStringExtra("trust_id") + "&entrustType=" + getIntent().getStringExtra("code") +
                        "&memberId=" + model.memberInfoId + "&userId=" + Constants.getUserId(EntrustWebActivity.this) +
                        "&referralCode=" + getIntent().getStringExtra("referralCode") + "&requestKey=" + Constants.getIMEI(EntrustWebActivity.this);
                mWebView.loadUrl(url);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Holds the context given in onCreate; both bridge methods act directly on the enclosing
     * activity.
     */
    private class JsInterface {

        private Context mContext;


        public JsInterface(Context context) {
            this.mContext = context;
        }

        /**
         * 弹出拍照/相册选择或多图选择
         *
         * @param code
         * @param indexStr
         */
        @JavascriptInterface
        public void showInfoFromJs(String code, String indexStr) {
            // Code "0" opens the upload dialog; every other code opens the multi-image selector,
            // whose result later arrives in onActivityResult.
            if (code.equals("0")) {
                DialogUtil.showUpLoadDialog(EntrustWebActivity.this);
            } else {
                //选照片
                PictureSelectorConfig.initMultiConfig(EntrustWebActivity.this, 9 + 3);
            }
            // The slot is stored after the picker opens and is read only when an upload succeeds,
            // so the last call before that success decides where the URLs go.
            index = indexStr;
        }
        /**
         * 返回房屋委托列表
         */
        @JavascriptInterface
        public void finishActivity() {
            Intent intent = new Intent(EntrustWebActivity.this, HouseTrustListActivity.class);
            // CLEAR_TOP closes the activities above an existing HouseTrustListActivity in the
            // task, and finish removes this page as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 将图片地址传给网页
     */
    public void sendInfoToJs(List<String> list) {
        // The list's toString, for example "[a, b]", is escaped so it can sit inside the
        // single-quoted script argument below.
        String arg = toJsStringLiteral(String.valueOf(list));
        // Slots "1" to "9" map to showInfoFromJava1 to showInfoFromJava9; any other slot sends
        // nothing to the page.
        switch (index) {
            case "1":
                mWebView.loadUrl("javascript:showInfoFromJava1('" + arg + "')");
                break;
            case "2":
                mWebView.loadUrl("javascript:showInfoFromJava2('" + arg + "')");
                break;
            case "3":
                mWebView.loadUrl("javascript:showInfoFromJava3('" + arg + "')");
                break;
            case "4":
                mWebView.loadUrl("javascript:showInfoFromJava4('" + arg + "')");
                break;
            case "5":
                mWebView.loadUrl("javascript:showInfoFromJava5('" + arg + "')");
                break;
            case "6":
                mWebView.loadUrl("javascript:showInfoFromJava6('" + arg + "')");
                break;
            case "7":
                mWebView.loadUrl("javascript:showInfoFromJava7('" + arg + "')");
                break;
            case "8":
                mWebView.loadUrl("javascript:showInfoFromJava8('" + arg + "')");
                break;
            case "9":
                mWebView.loadUrl("javascript:showInfoFromJava9('" + arg + "')");
                break;
            default:
                break;
        }
    }

    private static String toJsStringLiteral(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // 拍照
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera result expects card.jpg at the external storage root; the
                    // returned intent is not read in this case.
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filepath = sdPath + "/card.jpg";
                    File file = new File(filepath);
                    upLoad(file);
                }
                break;
            // 相册
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        try {
                            InputStream in = getContentResolver().openInputStream(selectedImage);
                            Bitmap mBitmap;
                            try {
                                // The bitmap is decoded with options from Constants, and the
                                // stream is closed in finally even if decoding throws.
                                mBitmap = BitmapFactory.decodeStream(in, null, Constants.getBitmapOption());
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                            // The decoded bitmap is compressed into album_apply_service.jpg at the
                            // storage root, and that file is what gets uploaded.
                            File file = new File(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath(), "/album_apply_service.jpg");
                            upLoad(FileUtil.compressBitmapToFile(mBitmap, file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // 多图选择
            case 188:
                // The selector's chosen pictures are turned into multipart parts and sent together
                // in one batch request.
                List<LocalMedia> pic = PictureSelector.obtainMultipleResult(data);
                refreshAdapter(pic);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void upLoad(File file) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);

        // The file is sent as the form part "file" under its own name; on success its single URL
        // replaces stringList's content before it goes to the page.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<ImageUrlResponseModel> call = service.upLoad(filePart);

        call.enqueue(new ApiCallback<ImageUrlResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ImageUrlResponseModel res) {
                stringList.clear();
                stringList.add(res.url);
                sendInfoToJs(stringList);
            }

            @Override
            public void onFail() {
            }
        });

    }


    /**
     * Parts for the batch upload; refreshAdapter clears and refills this list for each selection.
     */
    List<MultipartBody.Part> lists = new ArrayList<>();

    /**
     * 批量上传
     *
     * @param filePart
     */
    private void upLoadMode(List<MultipartBody.Part> filePart) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<MoreImageResponseModel> call = service.upLoadMore(filePart);

        call.enqueue(new ApiCallback<MoreImageResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(MoreImageResponseModel res) {
                // The server's URL list goes to the page in one call, through the same slot lookup
                // as a single upload.
                sendInfoToJs(res.urls);
            }

            @Override
            public void onFail() {
            }
        });

    }


    /**
     * 批量上传所选图片
     */
    private void refreshAdapter(List<LocalMedia> picList) {
        lists.clear();
        Iterator iterator = picList.iterator();
        while (iterator.hasNext()) {
            LocalMedia localMedia = (LocalMedia) iterator.next();
            // Each part is built from the selector's compressed path, not from the original
            // picture path.
            File file = new File(localMedia.getCompressPath().toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart =
                    MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            lists.add(filePart);

        }
        // An empty selection sends no request.
        if (lists != null && lists.size() > 0) {
            upLoadMode(lists);
        }
    }
}
