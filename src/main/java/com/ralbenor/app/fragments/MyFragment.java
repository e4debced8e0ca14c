/*
 * Drives the account tab. onCreateView inflates the layout and wires each entry; most entries open
 * their screen only when the LOGIN_STATE preference equals LOGIN_STATE_TRUE, and otherwise show a
 * toast or open LoginActivity. onResume switches between the logged-out prompt and the member
 * panel and triggers getInfo, which stores member details in fields that the service-staff and
 * landlord entries read later. Changing the avatar is a chain of callbacks: onActivityResult
 * decodes the image into mBitmap, upLoad sends the file, its success calls updateHeader with the
 * returned URL, and that success finally shows mBitmap. EventBus events, registered in
 * onCreateView until onDestroy, re-fetch details or reset the avatar.
 */
package com.ralbenor.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.AdviceActivity;
import com.ralbenor.app.activity.CollectActivity;
import com.ralbenor.app.activity.CrowdSourceActivity;
import com.ralbenor.app.activity.EvaluateActivity;
import com.ralbenor.app.activity.LandlordActivity;
import com.ralbenor.app.activity.LoginActivity;
import com.ralbenor.app.activity.MoneyActivity;
import com.ralbenor.app.activity.MyHomeActivity;
import com.ralbenor.app.activity.MyInformationActivity;
import com.ralbenor.app.activity.OrderActivity;
import com.ralbenor.app.activity.ServicePersonalActivity;
import com.ralbenor.app.activity.UnLockActivity;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.eventmessage.ChangeNameEvent;
import com.ralbenor.app.eventmessage.QuitEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.request.UpdateHeaderRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.model.response.IsRentResponseModel;
import com.ralbenor.app.model.response.MyInfoResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.CircleImageView;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.FileUtil;
import com.ralbenor.app.utils.Once;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import static com.ralbenor.app.utils.Constants.LOGIN_STATE;
import static com.ralbenor.app.utils.Constants.LOGIN_STATE_TRUE;

/**
 * 我的
 */

public class MyFragment extends Fragment {

    /**
     * Request codes that onActivityResult matches. REQUEST_CAMERA reads a fixed file from external
     * storage, and REQUEST_ALBUM reads the Uri returned in the result Intent.
     */
    private static final int REQUEST_CAMERA = 1;   // 相機
    private static final int REQUEST_ALBUM = 2;    // 照片

    /**
     * Member panel shown when logged in. Every branch of onResume sets one of this panel and
     * mTv_no_login to VISIBLE and the other to GONE.
     */
    private LinearLayout mLl_member_my;
    private TextView mTv_no_login;
    private CircleImageView mIv_header_my;      // 头像
    private TextView mTv_name_my;               // 姓名
    private TextView mTv_cert_state_my;         // 認證狀態
    /**
     * Shared by the click listeners and the isRenter callback. Each assigns a fresh Intent just
     * before starting it, so the field carries nothing from one click to the next.
     */
    private Intent intent;
    /**
     * Holds the image decoded in onActivityResult until updateHeader succeeds and displays it. A
     * second pick before the upload chain finishes replaces the bitmap that will be shown.
     */
    private Bitmap mBitmap;
    /**
     * Set from the member info response and also saved to preferences under "isCrowd". It stays
     * null until getMyInfo succeeds.
     */
    private String isCrowdsourcing;      // 是否眾包
    /**
     * Read by the service-staff entry, which opens only when this equals "1". While it is null,
     * before member info has loaded, that entry shows the not-staff toast.
     */
    private String isWaiterString;  //  是否是服務員:0不是,1:是
    /**
     * Passed unchanged as an Intent extra to LandlordActivity together with idOnLandlord. Both
     * stay null until getMyInfo succeeds, so the extras are null before that.
     */
    private String isLandlord;        //是否显示房东入口
    private String idOnLandlord;      //房东入口获取id

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // Registered once per fragment instance and unregistered in onDestroy. Events are delivered on
        // the main thread because every handler touches views.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mLl_member_my = (LinearLayout) view.findViewById(R.id.ll_member_my);
        mTv_name_my = (TextView) view.findViewById(R.id.tv_name_my);
        mTv_cert_state_my = (TextView) view.findViewById(R.id.tv_cert_state_my);
        mIv_header_my = (CircleImageView) view.findViewById(R.id.iv_header_my);
        // Avatar tap. When logged in, it opens DialogUtil's upload dialog. Any other login state,
        // including an empty preference, opens LoginActivity with type "0".
        mIv_header_my.setOnClickListener(v -> {
            // The listener acts only when Constants.isFastDoubleClick() returns true. The same
            // gate wraps every entry below except the phone entry.
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        DialogUtil.showUpLoadDialog(getActivity());
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });

        // The phone entry needs no login and has no click gate. Confirm dispatches ACTION_CALL,
        // which places the call directly and on Android requires the CALL_PHONE permission, then
        // dismisses the dialog; cancel only dismisses.
        view.findViewById(R.id.tv_mobile_my).setOnClickListener(v -> {
            DialogUtil dialogUtil = new DialogUtil(getActivity());
            dialogUtil.showDialog("电话：400 000 0000");
            dialogUtil.mTv_sure_dialog.setOnClickListener(v1 -> {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "400 000 0000");
                intent.setData(data);
                startActivity(intent);
                dialogUtil.mDialog.dismiss();
            });
            dialogUtil.mTv_cancel_dialog.setOnClickListener(v1 -> {
                dialogUtil.mDialog.dismiss();
            });
        });

        mTv_no_login = (TextView) view.findViewById(R.id.tv_no_login);
        // The logged-out prompt, which onResume shows, opens LoginActivity directly without any
        // login check.
        mTv_no_login.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });

        // Unlock entry. When logged in, it sends the isRenter request, whose callback chooses
        // between UnLockActivity and a toast.
        view.findViewById(R.id.tv_unlock_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                // The login check used throughout: an empty LOGIN_STATE and any value other than
                // LOGIN_STATE_TRUE both count as logged out, and both branches show the same
                // toast.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        isRenter(Constants.getUserId(getActivity()));
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.ll_setting_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), MyInformationActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.tv_crowd_source_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), CrowdSourceActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        // Needs both a login and isWaiterString equal to "1", so its result depends on getMyInfo
        // having completed.
        view.findViewById(R.id.tv_service_personal_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        if (!TextUtils.isEmpty(isWaiterString) && isWaiterString.equals("1")) {
                            intent = new Intent(getActivity(), ServicePersonalActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast(getActivity(), "您不是服务人员");
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        // The feedback entry opens without a login check.
        view.findViewById(R.id.ll_advice_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                intent = new Intent(getActivity(), AdviceActivity.class);
                startActivity(intent);
            }
        });


        // EvaluateActivity receives a title and code "0" as string extras.
        view.findViewById(R.id.tv_evaluate_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), EvaluateActivity.class);
                        intent.putExtra("title", "查看评价");
                        intent.putExtra("code", "0");
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.tv_money_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), MoneyActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.tv_collect_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), CollectActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.tv_order_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), OrderActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        // Forwards the cached isLandlord and idOnLandlord from the last successful getMyInfo.
        view.findViewById(R.id.tv_landlord_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), LandlordActivity.class);
                        intent.putExtra("isLandlord", isLandlord);
                        intent.putExtra("idOnLandlord", idOnLandlord);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        view.findViewById(R.id.ll_my_home).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                        intent = new Intent(getActivity(), MyHomeActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        return view;
    }

    /**
     * Visibility is recomputed on every resume, so returning from LoginActivity shows the matching
     * panel. Only the logged-in branch requests member info, through Once under the key "getInfo",
     * and Once decides whether the request repeats.
     */
    @Override
    public void onResume() {
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, ""))) {
            if (SharedPreferencesUtil.getStringValue(getActivity(), LOGIN_STATE, "").equals(LOGIN_STATE_TRUE)) {
                mTv_no_login.setVisibility(View.GONE);
                mLl_member_my.setVisibility(View.VISIBLE);
                Once.host(this).run("getInfo", this::getInfo);
            } else {
                mTv_no_login.setVisibility(View.VISIBLE);
                mLl_member_my.setVisibility(View.GONE);
            }
        } else {
            mTv_no_login.setVisibility(View.VISIBLE);
            mLl_member_my.setVisibility(View.GONE);
        }
        // super.onResume runs after the views have been switched.
        super.onResume();
    }

    /**
     * Single path for refreshing member info, used by onResume and both re-fetch events. It reads
     * the user id from Constants on each call.
     */
    private void getInfo() {
        getMyInfo(Constants.getUserId(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeNameEvent event) {
        getInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuitEvent event) {
        mIv_header_my.setImageResource(R.drawable.icon_header_my);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CertNameEvent event) {
        getInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the conditional register in onCreateView. The registration is tied to the
        // fragment instance, not to its view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new DialogUtil per request and hands it to both ApiClientFactory and ApiCallback.
     * onFail is empty, so a failure leaves fields and views as they were.
     */
    private void getMyInfo(String memberId) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<MyInfoResponseModel> call = service.getMyInfo(new MyInfoRequestModel(memberId));
        call.enqueue(new ApiCallback<MyInfoResponseModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(MyInfoResponseModel res) {
                // These three fields feed the "isCrowd" preference and the landlord entry's
                // extras.
                isCrowdsourcing = res.memberInfo.isCrowdsourcing;
                isLandlord = res.memberInfo.isLandlord;
                idOnLandlord = res.memberInfo.idOnLandlord;
                // Stores the cert and crowd flags through SharedPreferencesUtil, under
                // "isCertName" and "isCrowd".
                SharedPreferencesUtil.saveString(getActivity(), "isCertName", res.memberInfo.idCardIsauth);
                SharedPreferencesUtil.saveString(getActivity(), "isCrowd", isCrowdsourcing);
                // The display name falls back to memberPhone when nike is null or empty.
                if (mTv_name_my != null) {
                    if (!TextUtils.isEmpty(res.memberInfo.nike)) {
                        mTv_name_my.setText(res.memberInfo.nike);
                    } else {
                        mTv_name_my.setText(res.memberInfo.memberPhone);
                    }
                }
                if (mTv_cert_state_my != null) {
                    mTv_cert_state_my.setVisibility(View.VISIBLE);
                    // Only a value equal to CERT_STATE_FALSE shows the unauthorized text. Any
                    // other value shows the authorized text.
                    if (res.memberInfo.idCardIsauth.equals(Constants.CERT_STATE_FALSE)) {
                        mTv_cert_state_my.setText(getString(R.string.unauthorized_my));
                    } else {
                        mTv_cert_state_my.setText(getString(R.string.authorized_my));
                    }
                }
                isWaiterString = res.memberInfo.isWaiter;
                // The avatar is loaded only for a non-empty URL, with the default drawable as
                // placeholder. Otherwise the current image is kept.
                if (mIv_header_my != null && !TextUtils.isEmpty(res.memberInfo.avgurl)) {
                    Picasso.with(getContext()).load(res.memberInfo.avgurl).placeholder(R.drawable.icon_header_my).into(mIv_header_my);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Only delegates to super. Fragment's own startActivityForResult routes the result back to
     * this fragment's onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Unknown request codes and results other than RESULT_OK skip the upload and go straight
        // to super.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera path does not use the returned Intent. It reads card.jpg at the
                    // external storage root and decodes it with Constants.getBitmapOption() for
                    // display, while the file itself is uploaded as it is.
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filepath = sdPath + "/card.jpg";
                    mBitmap = BitmapFactory.decodeFile(filepath, Constants.getBitmapOption());
                    File file = new File(filepath);
                    upLoad(file);
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Try-with-resources closes the stream. The decoded bitmap is compressed
                        // by FileUtil into album_cert_duty.jpg at the external storage root, and
                        // that file is uploaded. On an IO error the stack trace is printed and
                        // nothing is uploaded.
                        try (InputStream in = getActivity().getContentResolver().openInputStream(selectedImage)) {
                            mBitmap = BitmapFactory.decodeStream(in, null, Constants.getBitmapOption());
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/album_cert_duty.jpg");
                            upLoad(FileUtil.compressBitmapToFile(mBitmap, file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // super is called for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新头像
     *
     * @param memberId  用户id
     * @param headerUrl 头像url
     */
    private void updateHeader(String memberId, String headerUrl) {
        // Second request of the avatar chain. The view switches to mBitmap only after the server
        // accepts the new URL, and a failure keeps the old avatar.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<ErrorModel> call = service.updateHeader(new UpdateHeaderRequestModel(memberId, headerUrl));
        call.enqueue(new ApiCallback<ErrorModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                mIv_header_my.setImageBitmap(mBitmap);
                ToastUtils.showShortToast(getActivity(), "更换完成");
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 上传文件
     *
     * @param file 文件
     */
    private void upLoad(File file) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // Sends the file as a multipart part named "file" under its own file name. The url in the
        // response is then stored for the current user by updateHeader.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<ImageUrlResponseModel> call = service.upLoad(filePart);
        call.enqueue(new ApiCallback<ImageUrlResponseModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(ImageUrlResponseModel res) {
                // Reads the user id again when the callback runs, not when the upload started.
                updateHeader(Constants.getUserId(getActivity()), res.url);
            }

            @Override
            public void onFail() {

            }
        });
    }

    // 是否已租房
    public void isRenter(String memberId) {
        // A non-null houseId counts as renting, and rentType is passed to UnLockActivity as
        // "status". A failed request does nothing.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<IsRentResponseModel> call = service.isRent(new CheckServiceRequestModel(memberId));
        call.enqueue(new ApiCallback<IsRentResponseModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(IsRentResponseModel res) {
                if (res.isRenter.houseId != null) {
                    intent = new Intent(getActivity(), UnLockActivity.class);
                    intent.putExtra("houseId", res.isRenter.houseId);
                    intent.putExtra("status", res.isRenter.rentType);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast(getActivity(), "您还未租房子");
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
