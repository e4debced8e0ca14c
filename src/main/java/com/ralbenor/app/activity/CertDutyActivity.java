/*
 * Lets the user submit two work-certificate photos for verification. Tapping either image sets
 * type to 1 or 2 and opens the upload dialog. onActivityResult then decodes the captured or picked
 * picture into mBitmap and passes a file to upLoad. The success callback of upLoad stores the
 * returned URL in imgUrl1 or imgUrl2 according to type and shows mBitmap in the matching view. The
 * confirm button submits both URLs through certDuty only when both are set. type and mBitmap are
 * shared by the click handlers, the result handler and the asynchronous callback, so the callback
 * uses whatever values they hold when the response arrives.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.model.request.CertDutyRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.FileUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * @Desc: 职业认证
 */
public class CertDutyActivity extends AppCompatActivity {

    private ImageView mIv_duty_cert1;
    private ImageView mIv_duty_cert2;
    private DialogUtil dialogUtil;
    private Service service;
    /**
     * Preview of the most recently decoded picture; it is only shown in a view after its upload
     * succeeds, and the next decode overwrites it.
     */
    private Bitmap mBitmap;
    private String imgUrl1;
    private String imgUrl2;
    /**
     * Slot, 1 or 2, that the next upload fills; it is written on tap and read only when the upload
     * response comes back.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_duty);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            // 返回
            finish();
        });

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.duty_authentication_my));

        mIv_duty_cert1 = (ImageView) findViewById(R.id.iv_duty_cert1);
        mIv_duty_cert2 = (ImageView) findViewById(R.id.iv_duty_cert2);

        // Checks run in order: with both URLs set the request goes out, otherwise the first
        // missing photo is reported, so with neither uploaded only the front-photo prompt shows.
        findViewById(R.id.btn_sure_duty_cert).setOnClickListener(v -> {
            // 确定
            if (!TextUtils.isEmpty(imgUrl1) && !TextUtils.isEmpty(imgUrl2))
                certDuty(Constants.getUserId(this), imgUrl1, imgUrl2);
            else if (TextUtils.isEmpty(imgUrl1))
                ToastUtils.showShortToast(this, "请上传工作证正面照");
            else if (TextUtils.isEmpty(imgUrl2))
                ToastUtils.showShortToast(this, "请上传手持工作证照片");
        });

        mIv_duty_cert1.setOnClickListener(v -> {
            type = 1;
            DialogUtil.showUpLoadDialog(this);
        });

        mIv_duty_cert2.setOnClickListener(v -> {
            type = 2;
            DialogUtil.showUpLoadDialog(this);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 reads the fixed file card.jpg at the external storage root, and code 2
        // reads the picked content URI; any other code, or a result that is not RESULT_OK, uploads
        // nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filepath = sdPath + "/card.jpg";
                    // 使用BitmapFactory工厂，把文件转化为Bitmap对象
                    mBitmap = BitmapFactory.decodeFile(filepath, Constants.getBitmapOption());
                    // 上传
                    File file = new File(filepath);
                    upLoad(file);
                }
                break;
            case 2:
                // Both the Intent and its URI are checked because a picker result may carry no
                // data.
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // try-with-resources closes the stream after decoding; an IOException,
                        // including FileNotFoundException from openInputStream, is only printed
                        // and nothing is uploaded.
                        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                            mBitmap = BitmapFactory.decodeStream(
                                    in, null, Constants.getBitmapOption());
                            // The decoded bitmap is written into album_cert_duty.jpg, and that
                            // file is uploaded in place of the original URI.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/album_cert_duty.jpg");
                            // 压缩质量
                            upLoad(FileUtil.compressBitmapToFile(mBitmap, file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the file as a multipart part named "file" whose filename is the file's own name, for
     * example card.jpg after a camera shot. Each call builds a fresh DialogUtil and Service and
     * replaces the fields.
     */
    private void upLoad(File file) {
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);

        // 使用OkHttp里面封装好的RequestBody类,生成图片文件的请求Body
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        // MultipartBody类可以构建复杂的请求体，与普通的POST表单提交时的请求体是兼容的
        // MultipartBody.Part.createFormData的第一个参数：与key=***进行关联的key
        // MultipartBody.Part.createFormData的第二个参数：即将上传到服务器上的文件名
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file", file.getName(), requestBody);

        Call<ImageUrlResponseModel> call = service.upLoad(filePart);
        call.enqueue(new ApiCallback<ImageUrlResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ImageUrlResponseModel res) {
                // type is read after the network round trip, so the URL lands in whichever slot
                // was tapped last; any other value stores nothing.
                switch (type) {
                    case 1:
                        imgUrl1 = res.url;
                        mIv_duty_cert1.setImageBitmap(mBitmap);
                        break;
                    case 2:
                        imgUrl2 = res.url;
                        mIv_duty_cert2.setImageBitmap(mBitmap);
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Posts the member id and both image URLs. On success a confirmation dialog appears and
     * CertNameEvent("1") is posted at once; the activity finishes only when the dialog's button is
     * pressed.
     */
    private void certDuty(String memberId, String img1, String img2) {
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);

        Call<ErrorModel> call = service.certDuty(new CertDutyRequestModel(
                memberId, img1, img2));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                DialogUtil mDialogUtil = new DialogUtil(CertDutyActivity.this);
                mDialogUtil.showSureDialog(getString(R.string.dialog_message_duty_cert));
                EventBus.getDefault().post(new CertNameEvent("1"));
                mDialogUtil.mBtn_sure_dialog.setOnClickListener(v -> {
                    // 确定
                    mDialogUtil.mDialog.dismiss();
                    finish();
                });
            }

            @Override
            public void onFail() {

            }
        });
    }
}
