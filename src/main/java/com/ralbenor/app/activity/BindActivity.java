/*
 * Binds a third-party login, taken from the open_id intent extra, to a phone account. The user
 * requests an SMS code, enters it with a password typed twice and an optional invitation code,
 * then submits. Both network calls go through Retrofit with ApiCallback. A successful bind logs
 * into the IM SDK, stores the session in shared preferences, returns result 1 to the caller and
 * posts a ChangeNameEvent. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy handles the SDK connect result to finish IM setup.
 */
package com.ralbenor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ChangeNameEvent;
import com.ralbenor.app.model.request.SendCodeRequestModel;
import com.ralbenor.app.model.request.ThirdBindRequestModel;
import com.ralbenor.app.model.response.SendCodeResponseModel;
import com.ralbenor.app.model.response.ThirdBindResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.TimeCountUtil;
import com.ralbenor.app.utils.ToastUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BindActivity extends AppCompatActivity {
    private static final String TAG = "BindActivity.class";
    /**
     * Toggle state for the two password icons. Each click passes Constants.isShow the flag's old
     * value and then flips it. The flag starts false, so the first click passes false again, the
     * same value as the initial call; the second click passes true.
     */
    private boolean show1 = false;
    private boolean show2 = false;

    private EditText mEt_code;
    private ImageView mIv_hind_password_bind, mIv_hind_password_sure;
    private TextView mTv_send_code_bind;
    private TimeCountUtil timeCountUtil;
    private Service mService;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        StatusBarUtils.setLightMode(this);
        dialogUtil = new DialogUtil(this);
        findViewById(R.id.ll_return).setOnClickListener(view -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.bind_phone_login));
        // Optional invitation field. Its text is sent as sharerPhone and is never validated, so it
        // may be empty.
        mEt_code = (EditText) findViewById(R.id.et_invitation_code_register);
        EditText mEt_mobile_bind = (EditText) findViewById(R.id.et_mobile_bind);
        EditText mEt_code_bind = (EditText) findViewById(R.id.et_code_bind);
        EditText mEt_password_bind = (EditText) findViewById(R.id.et_password_bind);
        EditText mEt_sure_password_bind = (EditText) findViewById(R.id.et_sure_password_bind);

        mTv_send_code_bind = (TextView) findViewById(R.id.tv_send_code_bind);
        mTv_send_code_bind.setOnClickListener(view -> {
            // The first branch needs a non-empty, valid number. Otherwise the else-if branches
            // pick the toast, testing emptiness before format, so an empty field reports the
            // empty-phone message, not the invalid-number one.
            if (!TextUtils.isEmpty(mEt_mobile_bind.getText().toString()) && Constants.validatePhoneNumber(mEt_mobile_bind.getText().toString())) {
                sendCode(mEt_mobile_bind.getText().toString());
            }else if (TextUtils.isEmpty(mEt_mobile_bind.getText().toString())) {
                ToastUtils.showShortToast(this,getString(R.string.empty_phone_register));
            }else if (!Constants.validatePhoneNumber(mEt_mobile_bind.getText().toString())) {
                ToastUtils.showShortToast(this,getString(R.string.error_mobile));
            }
        });
        mIv_hind_password_bind = (ImageView) findViewById(R.id.iv_hide_password_bind);
        // Sets the starting state with false; the click handler below alternates this argument.
        Constants.isShow(mIv_hind_password_bind, mEt_password_bind, false);
        mIv_hind_password_bind.setOnClickListener(view -> {
            if (show1) {
                Constants.isShow(mIv_hind_password_bind, mEt_password_bind, true);
                show1 = false;
            } else {
                Constants.isShow(mIv_hind_password_bind, mEt_password_bind, false);
                show1 = true;
            }
        });
        mIv_hind_password_sure = (ImageView) findViewById(R.id.iv_hide_password_sure);
        Constants.isShow(mIv_hind_password_sure,mEt_sure_password_bind, false);
        mIv_hind_password_sure.setOnClickListener(view -> {
            if (show2) {
                Constants.isShow(mIv_hind_password_sure, mEt_sure_password_bind, true);
                show2 = false;
            }else {
                Constants.isShow(mIv_hind_password_sure, mEt_sure_password_bind, false);
                show2 = true;
            }
        });

        // Registered here and unregistered in onDestroy, so the pair must stay balanced; the
        // receiver reacts only to the SDK connect action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        registerReceiver(mSDKNotifyReceiver, intentFilter);
        // SDK init runs only when AppMgr already holds a client user.
        if (null != AppMgr.getClientUser()) {
            SDKCoreHelper.init(getApplicationContext());
        }

        findViewById(R.id.btn_commit_bind).setOnClickListener(view -> {
            // Submitting needs every check to pass: a non-empty, valid phone, a non-empty code,
            // and two non-empty passwords that are equal. Otherwise the else-if chain repeats the
            // checks in the same order and toasts only the first failure. For example, a valid
            // phone with an empty code and mismatched passwords reports only the empty code.
            if (!TextUtils.isEmpty(mEt_mobile_bind.getText().toString()) && Constants.validatePhoneNumber(mEt_mobile_bind.getText().toString()) && !TextUtils.isEmpty(mEt_code_bind.getText().toString()) && !TextUtils.isEmpty(mEt_password_bind.getText().toString()) && !TextUtils.isEmpty(mEt_sure_password_bind.getText().toString()) && mEt_password_bind.getText().toString().equals(mEt_sure_password_bind.getText().toString())){
                // open_id comes from the launching intent and is passed on unchecked, together
                // with the invitation text.
                thirdBind(mEt_mobile_bind.getText().toString(),getIntent().getStringExtra("open_id"),mEt_code_bind.getText().toString(),mEt_password_bind.getText().toString(),mEt_code.getText().toString());
            }else if (TextUtils.isEmpty(mEt_mobile_bind.getText().toString())) {
                ToastUtils.showShortToast(this,getString(R.string.empty_phone_register));
            }else if (!Constants.validatePhoneNumber(mEt_mobile_bind.getText().toString())) {
                ToastUtils.showShortToast(this,getString(R.string.error_mobile));
            }else if (TextUtils.isEmpty(mEt_code_bind.getText().toString())) {
                ToastUtils.showShortToast(this,getString(R.string.empty_code_register));
            }else if (TextUtils.isEmpty(mEt_password_bind.getText().toString())){
                ToastUtils.showShortToast(this,getString(R.string.empty_password_register));
            }else if (TextUtils.isEmpty(mEt_sure_password_bind.getText().toString())){
                ToastUtils.showShortToast(this,getString(R.string.empty_sure_password_register));
            }else if (!mEt_password_bind.getText().toString().equals(mEt_sure_password_bind.getText().toString())){
                ToastUtils.showShortToast(this,getString(R.string.inconsistent_password_register));
            }
        });
    }

    //发送验证码
    private void sendCode(String mobile) {
        // The client is rebuilt on every call and stored in mService, which thirdBind also
        // overwrites.
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<SendCodeResponseModel> call = mService.sendCode(new SendCodeRequestModel(mobile, "3"));
        call.enqueue(new ApiCallback<SendCodeResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(SendCodeResponseModel res) {
                ToastUtils.showShortToast(BindActivity.this,getString(R.string.send_code_success_register));
                // The 60-second countdown, ticking every second on the send-code label, starts
                // only after the server accepts the request.
                timeCountUtil = new TimeCountUtil( 60000, 1000, BindActivity.this, mTv_send_code_bind);//参数一总时间毫秒，参数二间隔时间毫秒
                timeCountUtil.start();
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void thirdBind(String memberPhone,String openId,String verificationCode,String memberPassword,String sharerPhone) {
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ThirdBindResponseModel> call = mService.thirdBind(new ThirdBindRequestModel(memberPhone,openId,verificationCode,"1",memberPassword,sharerPhone));
        call.enqueue(new ApiCallback<ThirdBindResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ThirdBindResponseModel res) {
                // The IM user is built from the phone number and nickname the server returns, with
                // the app's IM key and token and an empty password.
                ClientUser.UserBuilder builder = new ClientUser.UserBuilder(res.member.memberPhone, res.member.nike);
                builder.setAppKey(Constants.IM_APPID);
                builder.setAppToken(Constants.IM_APPTOKEN);
                builder.setPwd("");
                SDKCoreHelper.login(builder.build(), "");
                DaoHelper.init(BindActivity.this, new IMDao());
                // Stores the returned phone, token, user id and nickname, and sets the isFirst and
                // LOGIN_STATE flags to 1.
                SharedPreferencesUtil.saveString(BindActivity.this,"phone",res.member.memberPhone);
                SharedPreferencesUtil.saveString(BindActivity.this,"isFirst","1");
                SharedPreferencesUtil.saveString(BindActivity.this, "token",res.token);
                SharedPreferencesUtil.saveString(BindActivity.this, Constants.USER_ID,res.memberInfoid);
                SharedPreferencesUtil.saveString(BindActivity.this, Constants.USER_NAME,res.member.nike);
                SharedPreferencesUtil.saveString(BindActivity.this, Constants.LOGIN_STATE,"1");
                Intent intent = new Intent();
                // Result code 1 with an empty intent tells the caller the bind succeeded. finish
                // only schedules the close, so the event posted after it is still sent.
                setResult(1,intent);
                finish();
                EventBus.getDefault().post(new ChangeNameEvent(""));
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * On a successful SDK login it reports any stored push token and sets up the IM database. On
     * failure it logs the error code unless the code is 100.
     */
    private BroadcastReceiver mSDKNotifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                if (SDKCoreHelper.isLoginSuccess(intent)) {
                    SharedPreferences sp = ECPreferences.getSharedPreferences();
                    // A null or empty stored token is skipped.
                    String pushToken = sp.getString("pushToken", null);
                    if(!TextUtils.isEmpty(pushToken)){
                        ECDevice.reportHuaWeiToken(pushToken);
                    }
                    // DaoHelper.init also runs in thirdBind's success path, so one bind can run it
                    // twice.
                    DaoHelper.init(BindActivity.this, new IMDao());
                    LogUtil.e(TAG, "登入成功");
                } else {
                    // A missing error extra defaults to 0, which is logged as a failure; only 100
                    // is not logged.
                    int error = intent.getIntExtra("error", 0);
                    if (error != 100) {
                        LogUtil.e(TAG, "登入失败[" + error + "]");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; Android throws when unregistering a receiver that
        // is not registered, so the two must stay paired.
        unregisterReceiver(mSDKNotifyReceiver);
    }

}
