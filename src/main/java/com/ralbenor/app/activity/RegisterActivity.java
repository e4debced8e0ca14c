/*
 * Runs the registration screen: it checks the phone, code, password and agreement fields locally,
 * asks the server for a verification code, and posts the registration through the Retrofit Service
 * built by ApiClientFactory. A successful registration logs the new member into the IM SDK, stores
 * the session values in SharedPreferences and opens MainActivity in a fresh task. A broadcast
 * receiver is registered in onCreate and released in onDestroy. It listens for the SDK's connect
 * action, and on a successful login it reports a saved push token and initialises the IM database
 * helper.
 */
package com.ralbenor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.RegisterRequestModel;
import com.ralbenor.app.model.request.SendCodeRequestModel;
import com.ralbenor.app.model.response.RegisterResponseModel;
import com.ralbenor.app.model.response.SendCodeResponseModel;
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

import retrofit2.Call;

/**
 * ClassName:RegisterActivity
 * Description: 注册页面
 */
public class RegisterActivity extends AppCompatActivity {

    private ImageView mIv_hide_password_register;
    /**
     * Drives the password toggle. While true, the next tap calls Constants.isShow with true and
     * sets this to false. While false, the next tap calls it with false and sets this back to
     * true.
     */
    private boolean show = true;
    private EditText mEt_password_register;
    private EditText mEt_phone_register;
    private EditText mEt_code_register;
    private EditText mEt_invitation_code_register;
    private CheckBox mCb_service_register;
    private TextView mTv_send_code_register;
    /**
     * Rebuilt by ApiClientFactory on every sendCode and register call, so it holds whichever
     * service was built last.
     */
    private Service mService;
    private DialogUtil dialogUtil;
    /**
     * Null until a code request succeeds; each successful request assigns a new TimeCountUtil
     * here.
     */
    private TimeCountUtil mTimeCount;
    private static final String TAG = "RegisterActivity.class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtils.setLightMode(this);
        mEt_phone_register = (EditText) findViewById(R.id.et_phone_register);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            finish();
        });
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.register));
        dialogUtil = new DialogUtil(this);
        mCb_service_register = (CheckBox) findViewById(R.id.cb_register);
        mEt_password_register = (EditText) findViewById(R.id.et_password_register);
        mIv_hide_password_register = (ImageView) findViewById(R.id.iv_hide_password_register);
        mEt_code_register = (EditText) findViewById(R.id.et_code_register);
        mEt_invitation_code_register = (EditText) findViewById(R.id.et_invitation_code_register);
        // Sets the starting password field state with false, matching show starting as true, so
        // the first tap passes true.
        Constants.isShow(mIv_hide_password_register, mEt_password_register, false);
        mIv_hide_password_register.setOnClickListener(v -> {
            if (show) {
                Constants.isShow(mIv_hide_password_register, mEt_password_register, true);
                show = false;
            } else {
                Constants.isShow(mIv_hide_password_register, mEt_password_register, false);
                show = true;
            }
        });
        mTv_send_code_register = (TextView) findViewById(R.id.tv_send_code_register);
        mTv_send_code_register.setOnClickListener(v -> {
            // A valid phone number is sent. An empty or malformed field only shows a toast.
            if (!TextUtils.isEmpty(mEt_phone_register.getText().toString()) && Constants.validatePhoneNumber(mEt_phone_register.getText().toString())) {
                // The raw field text goes to sendCode as typed, with no trimming.
                sendCode(mEt_phone_register.getText().toString());
            } else if (TextUtils.isEmpty(mEt_phone_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_phone_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.error_mobile));
            }
        });
        findViewById(R.id.tv_agreement_register).setOnClickListener(v -> { // 进入注册协议
            Intent mIntent = new Intent(RegisterActivity.this, AgreementActivity.class);
            // AgreementActivity receives a title to display and a type string. This link passes
            // type "1" and the privacy link below passes "7".
            mIntent.putExtra("title", "注册协议");
            mIntent.putExtra("type", "1");
            startActivity(mIntent);
        });
        findViewById(R.id.tv_secret_register).setOnClickListener(v -> {  // 进入隐私协议
            Intent mIntent = new Intent(RegisterActivity.this, AgreementActivity.class);
            mIntent.putExtra("title", "隐私协议");
            mIntent.putExtra("type", "7");
            startActivity(mIntent);
        });
        // The receiver is registered before SDKCoreHelper.init, so any connect broadcast the SDK
        // sends once initialised reaches it. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        registerReceiver(mSDKNotifyReceiver, intentFilter);
        // The SDK is initialised here only when AppMgr already holds a client user. With none,
        // this step is skipped and the SDK is reached through SDKCoreHelper.login after a
        // successful registration.
        if (AppMgr.getClientUser() != null) {
            SDKCoreHelper.init(getApplicationContext());
        }
        findViewById(R.id.btn_register_register).setOnClickListener(v -> { // 注册
            // Registration requires a valid phone number, a code, a password of at least 8 characters
            // and the ticked agreement. The invitation code is optional and may be empty.
            if (!TextUtils.isEmpty(mEt_phone_register.getText().toString()) && !TextUtils.isEmpty(mEt_code_register.getText().toString())
                    && !TextUtils.isEmpty(mEt_password_register.getText().toString()) && mEt_password_register.getText().toString().length() >= 8 && mCb_service_register.isChecked()
                    && Constants.validatePhoneNumber(mEt_phone_register.getText().toString())) {
                register(mEt_phone_register.getText().toString(), mEt_code_register.getText().toString(), mEt_password_register.getText().toString(), mEt_invitation_code_register.getText().toString());
            } else if (TextUtils.isEmpty(mEt_phone_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_phone_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.error_mobile));
            } else if (TextUtils.isEmpty(mEt_code_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.empty_code_register));
            } else if (TextUtils.isEmpty(mEt_password_register.getText().toString())) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.empty_password_register));
            } else if (!mCb_service_register.isChecked()) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.agree_service_register));
            } else if (mEt_password_register.getText().toString().length() < 8) {
                ToastUtils.showShortToast(RegisterActivity.this, "请设置8位数的密码");
            }
        });
    }

    /***
     * 发送验证码
     * **/
    private void sendCode(String mobile) {
        // The same dialogUtil is handed to both the factory and ApiCallback. SendCodeRequestModel
        // gets the mobile and the fixed string "1".
        mService = ApiClientFactory.Build(RegisterActivity.this, Service.class, dialogUtil);
        Call<SendCodeResponseModel> call = mService.sendCode(new SendCodeRequestModel(mobile, "1"));
        call.enqueue(new ApiCallback<SendCodeResponseModel>(RegisterActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(SendCodeResponseModel res) {
                ToastUtils.showShortToast(RegisterActivity.this, getString(R.string.send_code_success_register));
                // Counts 60000 ms in 1000 ms steps, that is 60 ticks, on the send-code label. It
                // starts only after the server accepts the request, so a failed send starts no
                // countdown.
                mTimeCount = new TimeCountUtil(60000, 1000, RegisterActivity.this, mTv_send_code_register);
                mTimeCount.start();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /***
     * 注册
     * **/
    private void register(String mobile, String code, String password, String referralCode) {
        // RegisterRequestModel takes mobile, password, code, the fixed string "1" and referralCode
        // in that order. This differs from this method's parameter order, where code comes before
        // password.
        mService = ApiClientFactory.Build(RegisterActivity.this, Service.class, dialogUtil);
        Call<RegisterResponseModel> call = mService.register(new RegisterRequestModel(mobile, password, code, "1", referralCode));
        call.enqueue(new ApiCallback<RegisterResponseModel>(RegisterActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(RegisterResponseModel res) {
                // The IM user is keyed by the member's phone, with the nickname from the response.
                // If res.member is null, this line throws a NullPointerException before anything
                // is saved.
                ClientUser.UserBuilder builder = new ClientUser.UserBuilder(res.member.memberPhone,
                        res.member.nike);
                builder.setAppKey(Constants.IM_APPID);// 设置AppKey
                builder.setAppToken(Constants.IM_APPTOKEN);// 设置AppToken
                builder.setPwd("");// 设置密码
                // 创建登录用户
                SDKCoreHelper.login(builder.build(), "");
                // The receiver below calls the same DaoHelper.init again when a successful connect
                // broadcast arrives.
                DaoHelper.init(RegisterActivity.this, new IMDao());
                // Stores the phone, token, member id and nickname under string keys. Every value
                // is written as a String, including the flags isFirst "0" and LOGIN_STATE "1".
                SharedPreferencesUtil.saveString(RegisterActivity.this, "phone", res.member.memberPhone);
                SharedPreferencesUtil.saveString(RegisterActivity.this, "isFirst", "0");
                SharedPreferencesUtil.saveString(RegisterActivity.this, "token", res.token);
                SharedPreferencesUtil.saveString(RegisterActivity.this, Constants.USER_ID, res.memberInfoid);
                SharedPreferencesUtil.saveString(RegisterActivity.this, Constants.USER_NAME, res.member.nike);
                SharedPreferencesUtil.saveString(RegisterActivity.this, Constants.LOGIN_STATE, "1");
                // NEW_TASK together with CLEAR_TASK empties the current task. Back from
                // MainActivity therefore cannot return here, and this activity is destroyed, which
                // runs onDestroy and unregisters the receiver.
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 注册SDK广播监听
     */
    private BroadcastReceiver mSDKNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                // On a successful login, a non-empty saved pushToken is reported through ECDevice
                // and the IM database helper is initialised. A failed login is only logged.
                if (SDKCoreHelper.isLoginSuccess(intent)) {
                    String token = ECPreferences.getSharedPreferences().getString("pushToken", null);
                    if (!TextUtils.isEmpty(token)) {
                        ECDevice.reportHuaWeiToken(token);
                    }
                    DaoHelper.init(RegisterActivity.this, new IMDao());
                    LogUtil.e(TAG, "登入成功");
                } else {
                    // A missing error extra reads as 0 and is logged; 100 is the only code left
                    // unlogged.
                    int errorCode = intent.getIntExtra("error", 0);
                    if (errorCode != 100) {
                        LogUtil.e(TAG, "登入失败[" + errorCode + "]");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with registerReceiver in onCreate, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(mSDKNotifyReceiver);
    }
}
