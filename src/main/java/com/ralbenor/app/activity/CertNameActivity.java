/*
 * Collects a name, an 18-character ID number, a 6-character pay password with its confirmation,
 * and three identity photos, then submits them for real-name verification. Each image tap sets
 * type to 1, 2 or 3 and opens the upload dialog. onActivityResult turns the result into mBitmap
 * and a file for upLoad, and the upload callback stores the returned URL in the slot named by
 * type. The confirm handler sends everything through certName only when every field and URL passes
 * its check; otherwise it toasts the first rule that fails. On success certName saves isCertName
 * as "1" in shared preferences, posts CertNameEvent("0") and closes the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.model.request.CertNameRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.FileUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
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
 * @Desc: 实名认证
 */
public class CertNameActivity extends AppCompatActivity {

    private ImageView mIv_card_cert1;
    private ImageView mIv_card_cert2;
    private ImageView mIv_card_cert3;
    private EditText mEt_name;
    private EditText mEt_card;
    private EditText mEt_pay_password;
    private EditText mEt_sure_pay_password;
    
    private DialogUtil dialogUtil;
    private Service service;
    /**
     * Last decoded picture, kept until the matching upload succeeds so it can be shown in the
     * tapped view.
     */
    private Bitmap mBitmap;
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    /**
     * Photo slot, 1 to 3, that the next upload targets; it is written on tap and read in the
     * upload callback.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_name);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            // 返回
            finish();
        });

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.name_authentication_my));

        mIv_card_cert1 = (ImageView) findViewById(R.id.iv_card_cert1);
        mIv_card_cert2 = (ImageView) findViewById(R.id.iv_card_cert2);
        mIv_card_cert3 = (ImageView) findViewById(R.id.iv_card_cert3);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_card = (EditText) findViewById(R.id.et_card);
        mEt_pay_password = (EditText) findViewById(R.id.et_pay_password);
        mEt_sure_pay_password = (EditText) findViewById(R.id.et_sure_pay_password);

        // Each click handler here runs its body only when Constants.isFastDoubleClick() returns
        // true; when it returns false, the tap is ignored.
        findViewById(R.id.btn_sure_name_cert).setOnClickListener(v -> {
            // The combined check needs all seven values present, a pay password of exactly 6
            // characters that matches its confirmation, and an ID of exactly 18 characters. On
            // failure the toasts follow a fixed order. For example, with name and a 17-character
            // ID filled and password "12345", the 6-character prompt shows first, because password
            // length is tested before ID length. With password "123456" and an empty confirmation,
            // the confirm prompt comes before the ID message.
            if (Constants.isFastDoubleClick()) {
                // 确定
                if (!TextUtils.isEmpty(mEt_name.getText().toString())
                        && !TextUtils.isEmpty(mEt_card.getText().toString())
                        && !TextUtils.isEmpty(mEt_pay_password.getText().toString())
                        && !TextUtils.isEmpty(mEt_sure_pay_password.getText().toString())
                        && !TextUtils.isEmpty(imgUrl1)
                        && !TextUtils.isEmpty(imgUrl2)
                        && !TextUtils.isEmpty(imgUrl3)
                        && mEt_pay_password.getText().toString().length() == 6
                        && mEt_pay_password.getText().toString().equals(mEt_sure_pay_password.getText().toString())
                        && mEt_card.getText().toString().length() == 18) {
                    // The confirmation text is sent as the password; the check above guarantees it
                    // equals the first entry.
                    certName(Constants.getUserId(this), mEt_name.getText().toString(),
                            mEt_card.getText().toString(), imgUrl1, imgUrl2, imgUrl3,
                            mEt_sure_pay_password.getText().toString());
                } else if (TextUtils.isEmpty(mEt_name.getText().toString()))
                    ToastUtils.showShortToast(this, "请输入姓名");
                else if (TextUtils.isEmpty(mEt_card.getText().toString()))
                    ToastUtils.showShortToast(this, "请输入身份证号");
                else if (TextUtils.isEmpty(mEt_pay_password.getText().toString()))
                    ToastUtils.showShortToast(this, "请输入支付密码");
                else if (mEt_pay_password.getText().toString().length() != 6)
                    ToastUtils.showShortToast(this, "请输入6位支付密码");
                else if (TextUtils.isEmpty(mEt_sure_pay_password.getText().toString()))
                    ToastUtils.showShortToast(this, "请输入确认密码");
                else if (mEt_card.getText().toString().length() != 18)
                    ToastUtils.showShortToast(this, "请输入正确的身份证号");
                else if (!mEt_pay_password.getText().toString().equals(mEt_sure_pay_password.getText().toString()))
                    ToastUtils.showShortToast(this, "两次密码不一致，请重新输入");
                else if (TextUtils.isEmpty(imgUrl1))
                    ToastUtils.showShortToast(this, "请上传身份证正面照片");
                else if (TextUtils.isEmpty(imgUrl2))
                    ToastUtils.showShortToast(this, "请上传身份证反面照片");
                else if (TextUtils.isEmpty(imgUrl3))
                    ToastUtils.showShortToast(this, "请上传手持身份证照片");
            }
        });

        // Only type records which image was tapped; the upload result decides which view and URL
        // get filled.
        mIv_card_cert1.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                type = 1;
                DialogUtil.showUpLoadDialog(this);
            }
        });

        mIv_card_cert2.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                type = 2;
                DialogUtil.showUpLoadDialog(this);
            }
        });

        mIv_card_cert3.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                type = 3;
                DialogUtil.showUpLoadDialog(this);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 1:
                // The camera path decodes card.jpg at the external storage root for preview and
                // uploads that file unchanged.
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
                // A missing Intent or URI means nothing to read, so no upload starts.
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The stream is closed by try-with-resources; an IOException is only
                        // printed, and the slot stays empty.
                        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                            mBitmap = BitmapFactory.decodeStream(
                                    in, null, Constants.getBitmapOption());
                            // The album picture is recompressed into album_cert_name.jpg before
                            // upload, so the server receives that file and not the picked
                            // original.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/album_cert_name.jpg");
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
     * Wraps the file as a multipart part named "file" with its own filename. A new DialogUtil and
     * Service replace the fields on every call.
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
                // type is read when the response arrives, after any later taps; a value outside 1
                // to 3 drops the URL and leaves the views unchanged.
                switch (type) {
                    case 1:
                        imgUrl1 = res.url;
                        mIv_card_cert1.setImageBitmap(mBitmap);
                        break;
                    case 2:
                        imgUrl2 = res.url;
                        mIv_card_cert2.setImageBitmap(mBitmap);
                        break;
                    case 3:
                        imgUrl3 = res.url;
                        mIv_card_cert3.setImageBitmap(mBitmap);
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Sends the member id, name, ID number, three URLs and password in one CertNameRequestModel.
     * On success a toast shows and the activity finishes immediately, with no confirmation dialog.
     */
    private void certName(String memberId, String userName, String cardNo, String img1, String img2, String img3, String password) {
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);

        Call<ErrorModel> call = service.certName(new CertNameRequestModel(
                memberId, userName, cardNo, img1, img2, img3, password));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(CertNameActivity.this, "实名认证已提交");
                SharedPreferencesUtil.saveString(CertNameActivity.this, "isCertName", "1");
                EventBus.getDefault().post(new CertNameEvent("0"));
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }
}
