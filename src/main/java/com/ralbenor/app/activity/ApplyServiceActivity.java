/*
 * Collects a service application for a house (a facility type picked in a dialog, a service item,
 * a remark and one uploaded image), posts it, and closes the screen on success. The image arrives
 * through onActivityResult and is sent by upLoad. Only a successful upload fills imgUrl and shows
 * the picture, so submitting depends on that step finishing first. The submit handler checks the
 * fields and calls applyService, whose success toast ends the activity. Both network methods build
 * a fresh DialogUtil and Service on each call and store them in the shared fields.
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
import com.ralbenor.app.model.request.ApplyServiceRequestModel;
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

import retrofit2.Call;

public class ApplyServiceActivity extends AppCompatActivity {
    private TextView mTv_facilities_apply_service;
    private ImageView mIv_upload_apply_service;
    /**
     * Decoded picture, kept until its upload succeeds; only then is it shown in the upload view,
     * so a failed upload leaves the view unchanged.
     */
    private Bitmap mBitmap;
    /**
     * serviceType starts at "1" and the dialog only ever sets "1" or "2", so the empty check on it
     * in the submit handler never fails; imgUrl stays null until an upload succeeds.
     */
    private String serviceType = "1", imgUrl;
    private DialogUtil dialogUtil;
    private Service service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_service);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.apply_service));
        mTv_facilities_apply_service = (TextView) findViewById(R.id.tv_facilities_apply_service);
        // Each tap builds a new dialog; either choice writes its label, closes the dialog and sets
        // serviceType, "1" for the public-facility view and "2" for the room-facility view.
        findViewById(R.id.ll_facilities_apply_service).setOnClickListener(v -> {
            DialogUtil dialogUtil = new DialogUtil(this);
            dialogUtil.showServiceDialog();
            dialogUtil.mTv_public_apply_service_dialog.setOnClickListener(v1 -> {
                mTv_facilities_apply_service.setText("公共设施");
                dialogUtil.mDialog.dismiss();
                serviceType = "1";
            });
            dialogUtil.mTv_room_apply_service_dialog.setOnClickListener(v1 -> {
                mTv_facilities_apply_service.setText("房间设施");
                dialogUtil.mDialog.dismiss();
                serviceType = "2";
            });
        });
        EditText mEt_name_apply_service = (EditText) findViewById(R.id.et_name_apply_service);
        EditText mEt_remark_apply_service = (EditText) findViewById(R.id.et_remark_apply_service);
        mIv_upload_apply_service = (ImageView) findViewById(R.id.iv_upload_apply_service);
        mIv_upload_apply_service.setOnClickListener(v ->
                DialogUtil.showUpLoadDialog(this)
        );
        // Submits only when name, remark and imgUrl are all non-empty; otherwise one toast names
        // the first missing item in the order name, remark, image, so a user missing both name and
        // image sees only the name prompt.
        findViewById(R.id.btn_order_service).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(serviceType) && !TextUtils.isEmpty(mEt_name_apply_service.getText().toString())
                    && !TextUtils.isEmpty(mEt_remark_apply_service.getText().toString()) && !TextUtils.isEmpty(imgUrl)) {
                // The house comes from the "house_id" extra of the starting intent and the member
                // from the stored user id.
                applyService(getIntent().getStringExtra("house_id"), Constants.getUserId(this), serviceType, mEt_name_apply_service.getText().toString(),
                        mEt_remark_apply_service.getText().toString(), imgUrl);
            } else {
                if (TextUtils.isEmpty(mEt_name_apply_service.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入服务项");
                } else if (TextUtils.isEmpty(mEt_remark_apply_service.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入备注信息内容");
                } else if (TextUtils.isEmpty(imgUrl)) {
                    ToastUtils.showShortToast(this, "请上传图片");
                }
            }
        });

    }

    /**
     * Wraps the six values in one request model; on success it toasts and finishes, and on failure
     * the activity stays open with the entered values.
     */
    private void applyService(String houseId, String memberId, String ServerType, String serverProject, String applyDiscribe, final String img) {
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ErrorModel> call = service.applyService(new ApplyServiceRequestModel(houseId, memberId, ServerType, serverProject, applyDiscribe, img));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ApplyServiceActivity.this, "服务申请成功");
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * -1 is Activity.RESULT_OK, so cancelled picks do nothing; both handled paths end in upLoad,
     * which is where imgUrl gets set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // camera capture
            case 1:
                if (resultCode == -1) {
                    // The capture result is read from a fixed card.jpg at the external storage
                    // root and uploaded as is, without compression.
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filepath = sdPath + "/card.jpg";
                    mBitmap = BitmapFactory.decodeFile(filepath, Constants.getBitmapOption());
                    File file = new File(filepath);
                    upLoad(file);
                }
                break;
            // gallery pick
            case 2:
                if (resultCode == -1) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // try-with-resources closes the stream; an IOException is only logged,
                            // so no upload starts and imgUrl keeps its earlier value.
                            try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                                mBitmap = BitmapFactory.decodeStream(in, null, Constants.getBitmapOption());
                                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/album_apply_service.jpg");
                                // The decoded bitmap is compressed into album_apply_service.jpg at
                                // the storage root, and that file, not the picked original, is
                                // uploaded.
                                upLoad(FileUtil.compressBitmapToFile(mBitmap, file));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every request code, so the superclass still sees each result,
        // including the two handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upLoad(File file) {
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // The whole file goes in one multipart part named "file" under the file's own name; the
        // url in the response becomes imgUrl.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<ImageUrlResponseModel> call = service.upLoad(filePart);
        call.enqueue(new ApiCallback<ImageUrlResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ImageUrlResponseModel res) {
                imgUrl = res.url;
                mIv_upload_apply_service.setImageBitmap(mBitmap);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
