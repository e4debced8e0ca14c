/*
 * Shows one service feedback record, lets the user attach a photo and submits a price, a remark
 * and the photo's URL for that record. onCreate binds the views and loads the record named by the
 * "id" intent extra through getReceipt, which fills the labels. Tapping the image opens the upload
 * dialog; a camera result (request code 1) or a picked image (request code 2) comes back through
 * onActivityResult and is sent by upLoad, which stores the returned URL in imgUrl and shows the
 * preview. The commit button calls addServiceReceipt only once a price is typed and imgUrl is set.
 * On success it posts a ReceiptEvent and closes the screen.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ReceiptEvent;
import com.ralbenor.app.model.request.AddServiceReceiptRequestModel;
import com.ralbenor.app.model.request.ServiceReceiptRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.model.response.ServiceReceiptResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.FileUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ServiceReceiptActivity extends AppCompatActivity{

    /**
     * Each request method builds a new DialogUtil and Service and replaces these fields, passing
     * the same DialogUtil to both the client factory and the callback.
     */
    private DialogUtil dialogUtil;
    private Service mService;
    private TextView mTv_address_service_receipt;
    private TextView mTv_name_service_receipt;
    private TextView mTv_mobile_service_receipt;
    private TextView mTv_type_service_receipt;
    private TextView mTv_project_service_receipt;
    private TextView mTv_time_service_receipt;
    private EditText mEt_price_service_receipt;
    private EditText mEt_remark_service_receipt;
    private ImageView mIv_add_service_receipt;
    /**
     * Null until an upload succeeds; the commit button refuses to submit while this is empty, so a
     * photo must be uploaded before the receipt can be sent.
     */
    private String imgUrl;
    /**
     * Decoded before the upload starts but put into the ImageView only in the upload's onSuccess,
     * so the preview appears only for an image the server accepted.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_receipt);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("服务回执单");
        mTv_address_service_receipt = (TextView) findViewById(R.id.tv_address_service_receipt);
        mTv_name_service_receipt = (TextView) findViewById(R.id.tv_name_service_receipt);
        mTv_mobile_service_receipt = (TextView) findViewById(R.id.tv_mobile_service_receipt);
        mTv_type_service_receipt = (TextView) findViewById(R.id.tv_type_service_receipt);
        mTv_project_service_receipt = (TextView) findViewById(R.id.tv_project_service_receipt);
        mTv_time_service_receipt = (TextView) findViewById(R.id.tv_time_service_receipt);
        mEt_price_service_receipt = (EditText) findViewById(R.id.et_price_service_receipt);
        mIv_add_service_receipt = (ImageView) findViewById(R.id.iv_add_service_receipt);
        mEt_remark_service_receipt = (EditText) findViewById(R.id.et_remark_service_receipt);
        // The chosen photo does not come back here; it arrives in onActivityResult, which handles
        // request codes 1 and 2.
        mIv_add_service_receipt.setOnClickListener(v -> {
            DialogUtil.showUpLoadDialog(ServiceReceiptActivity.this);
        });
        findViewById(R.id.btn_commit_service_receipt).setOnClickListener(v -> {
            // Both price and image URL must be non-empty. For example, a typed price with no
            // uploaded photo shows the toast instead of submitting. The remark may be empty. The
            // price is sent as the typed text and is not parsed.
            if (!TextUtils.isEmpty(mEt_price_service_receipt.getText().toString()) && !TextUtils.isEmpty(imgUrl)) {
                addServiceReceipt(getIntent().getStringExtra("id"), imgUrl, mEt_price_service_receipt.getText().toString(),
                        mEt_remark_service_receipt.getText().toString());
            } else {
                ToastUtils.showShortToast(ServiceReceiptActivity.this, "价钱或图片不能为空");
            }
        });
        // The same "id" extra is read again when the receipt is submitted, so the record loaded
        // here is the one the receipt is attached to.
        getReceipt(getIntent().getStringExtra("id"));
    }

    /**
     * Requests the record for the given id and writes it into the labels. onFail is empty, so on
     * failure the labels keep their layout text.
     */
    private void getReceipt(String id) {
        dialogUtil = new DialogUtil(this);
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ServiceReceiptResponseModel> call = mService.getServiceReceipt(new ServiceReceiptRequestModel(id));
        call.enqueue(new ApiCallback<ServiceReceiptResponseModel>(this, null, dialogUtil) {

            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(ServiceReceiptResponseModel res) {
                // When the response has no feedbackInfo, no label is changed.
                if (res.feedbackInfo != null) {
                    mTv_address_service_receipt.setText("服务地址：" + res.feedbackInfo.houseAddress);
                    mTv_name_service_receipt.setText("租客姓名：" + res.feedbackInfo.memberName);
                    mTv_mobile_service_receipt.setText("电话：" + res.feedbackInfo.memberPhone);
                    // A serverType of "1" selects the public facilities label; any other value
                    // selects the indoor label.
                    if (res.feedbackInfo.serverType.equals("1")){
                        mTv_type_service_receipt.setText("服务类型：公共设施");
                    } else {
                        mTv_type_service_receipt.setText("服务类型：室内设施");
                    }
                    mTv_project_service_receipt.setText("服务项目：" + res.feedbackInfo.serverProject);
                    mTv_time_service_receipt.setText("申请时间：" + res.feedbackInfo.applyTime);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * money1 is the price text exactly as typed and text is the remark; both are passed unchanged
     * into the request model.
     */
    private void addServiceReceipt(String id, String imgUrl, String money1, String text) {
        dialogUtil = new DialogUtil(this);
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ErrorModel> call = mService.addServiceReceipt(new AddServiceReceiptRequestModel(id, imgUrl, money1, text));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {

            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ServiceReceiptActivity.this, "提交成功");
                // The event is posted before finish() so any EventBus subscriber learns of the
                // submission while this screen is closing.
                EventBus.getDefault().post(new ReceiptEvent());
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode){
            // The camera case reads a fixed file, card.jpg, at the root of external storage. It
            // decodes that file with the shared bitmap options only for the preview and uploads
            // the file itself, without compressing it.
            case 1: //拍照
                if (resultCode == RESULT_OK) {
                    //sd保存路径
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    //图片全路径
                    String filepath = sdPath + "/card.jpg";
                    //创建File
                    File file = new File(filepath);
                    mBitmap = BitmapFactory.decodeFile(filepath, Constants.getBitmapOption());
                    upLoad(file);
                }
                break;
            // The gallery case requires a returned Intent with a URI. The stream is decoded with
            // the shared options, compressed into album_receipt.jpg by FileUtil, and that
            // compressed file is uploaded.
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    //获得图片路径
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // try-with-resources closes the input stream even if decoding or
                        // compressing throws.
                        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                            //获得BitmapOptions对象，做压缩
                            mBitmap = BitmapFactory.decodeStream(in, null, Constants.getBitmapOption());
                            //创建File将压缩后的bitmap保存至存储卡
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/album_receipt.jpg");
                            //压缩图片并保存至file
                            File compressFile = FileUtil.compressBitmapToFile(mBitmap, file);
                            upLoad(compressFile);
                        } catch (IOException e) {
                            // On an IOException nothing is uploaded, and imgUrl and the preview
                            // keep their earlier values.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // super is called for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the file as one multipart part named "file", using the file's own name as the
     * filename.
     */
    private void upLoad(File file) {
        dialogUtil = new DialogUtil(ServiceReceiptActivity.this);
        mService = ApiClientFactory.Build(ServiceReceiptActivity.this, Service.class, dialogUtil);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<ImageUrlResponseModel> call = mService.upLoad(filePart);
        call.enqueue(new ApiCallback<ImageUrlResponseModel>(ServiceReceiptActivity.this, null, dialogUtil) {

            @Override
            public void onSuccess(ImageUrlResponseModel res) {
                // A later upload overwrites this URL, so only the most recent photo is submitted.
                imgUrl = res.url;
                mIv_add_service_receipt.setImageBitmap(mBitmap);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
