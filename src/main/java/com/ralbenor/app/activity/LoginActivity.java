/*
 * Signs the user in by phone and password, by QQ, or by WeChat. Password login and a third-party
 * account that is already bound end the same way: they log into the IM SDK with the member's
 * phone, initialise the IM database, store the session in SharedPreferences, post ChangeNameEvent
 * and finish. QQ results arrive through QQLoginListener and initOpenIdAndToken, WeChat results
 * arrive later as a WXLoginEvent over EventBus, and both go to checkBind, which either logs in or
 * sends the user to BindActivity. EventBus and the SDK connect receiver are registered in onCreate
 * and released in onDestroy, so the two must stay paired.
 */
package com.ralbenor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.MyApplication;
import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ChangeNameEvent;
import com.ralbenor.app.eventmessage.WXLoginEvent;
import com.ralbenor.app.model.request.LoginRequestModel;
import com.ralbenor.app.model.request.ThirdLoginRequestModel;
import com.ralbenor.app.model.response.RegisterResponseModel;
import com.ralbenor.app.model.response.ThirdLoginResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 基本信息——登入
 */

public class LoginActivity extends AppCompatActivity {
    /**
     * Used only as the log tag for the IM connect results.
     */
    private static final String TAG = "LoginActivity.class";
    private EditText mEt_phone_login;
    private EditText mEt_password_login;
    /**
     * Tracks which argument the next eye-icon click passes to Constants.isShow: true means the
     * next click passes true. It starts true to match the isShow(..., false) call in onCreate.
     */
    private boolean show = true;
    private DialogUtil dialogUtil;
    /**
     * Rebuilt by each request method before use, so it carries nothing from one call to the next.
     */
    private Service mService;
    /**
     * Created in onCreate and used to start QQ login and to hold the returned open id and token.
     */
    private Tencent mTencent;
    private ImageView mIv_hide_password_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setLightMode(this);

        EventBus.getDefault().register(this);
        dialogUtil = new DialogUtil(this);

        // 初始化一下tencent实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // 返回
        findViewById(R.id.ll_return).setOnClickListener(view -> {
            // The "type" extra decides the back action. "1" returns to MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing MainActivity; any
            // other value just closes this screen.
            if (getIntent().getStringExtra("type").equals("1")){
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                finish();
            }
        });
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.login));

        mEt_phone_login = findViewById(R.id.et_phone_login);
        mEt_password_login = findViewById(R.id.et_password_login);
        mIv_hide_password_login = findViewById(R.id.iv_hide_password_login);
        // Starts the password field in the false state. The click handler below then alternates
        // true and false on each tap.
        Constants.isShow(mIv_hide_password_login, mEt_password_login, false);
        mIv_hide_password_login.setOnClickListener(view -> {
            if (show) {
                Constants.isShow(mIv_hide_password_login, mEt_password_login, true);
                show = false;
            } else {
                Constants.isShow(mIv_hide_password_login, mEt_password_login, false);
                show = true;
            }
        });

        // 注册SDK广播监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        // Registered before any IM login starts here, so the connect broadcast that the receiver
        // checks with SDKCoreHelper.isLoginSuccess can reach it. It is unregistered in onDestroy.
        registerReceiver(mSDKNotifyReceiver, intentFilter);

        ClientUser clientUser = AppMgr.getClientUser();
        // The SDK is initialised here only when a stored client user already exists. A new login
        // goes through SDKCoreHelper.login in the success callbacks instead.
        if (clientUser != null) {
            SDKCoreHelper.init(getApplicationContext());
        }

        // 忘记密码
        findViewById(R.id.tv_forgot_login).setOnClickListener(view -> {
            // Each navigation and third-party login in this screen goes ahead only when
            // Constants.isFastDoubleClick() returns true; otherwise the tap is ignored.
            if (Constants.isFastDoubleClick()){
                Intent intent = new Intent(this, ForgotActivity.class);
                startActivity(intent);
            }
        });

        // 注册
        findViewById(R.id.tv_register_login).setOnClickListener(view -> {
            if (Constants.isFastDoubleClick()){
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        // QQ登录
        findViewById(R.id.iv_qq_login).setOnClickListener(view -> {
            if (Constants.isFastDoubleClick()){
                // This listener receives the QQ result. onActivityResult also routes login result
                // data to a QQLoginListener, so both paths end in initOpenIdAndToken.
                mTencent.login(this, "all", new QQLoginListener());
            }
        });

        // 微信登录
        findViewById(R.id.iv_weChat_login).setOnClickListener(view -> {
            if (Constants.isFastDoubleClick()){
                final SendAuth.Req req = new SendAuth.Req();
                // The WeChat response is not handled here. The open id comes back as a
                // WXLoginEvent, and its subscriber below runs checkBind.
                req.scope = "snsapi_userinfo";
                req.state = "app_wechat";
                MyApplication.api.sendReq(req);
            }
        });

        // 登录
        findViewById(R.id.btn_login_login).setOnClickListener(view -> {
            // Login is called only when both fields are non-empty and the phone number is valid.
            // Otherwise one toast shows, and the first failing check decides which.
            if (TextUtils.isEmpty(mEt_phone_login.getText().toString())
                    || !Constants.validatePhoneNumber(mEt_phone_login.getText().toString())
                    || TextUtils.isEmpty(mEt_password_login.getText().toString())) {
                if (TextUtils.isEmpty(mEt_phone_login.getText().toString())){
                    ToastUtils.showShortToast(this, getString(R.string.empty_phone_register));
                    return;
                }
                if (!Constants.validatePhoneNumber(mEt_phone_login.getText().toString())) {
                    ToastUtils.showShortToast(this, getString(R.string.error_mobile));
                    return;
                }
                if (TextUtils.isEmpty(mEt_password_login.getText().toString())){
                    ToastUtils.showShortToast(this, getString(R.string.empty_password_register));
                    return;
                }
                return;
            }
            login(mEt_phone_login.getText().toString(), mEt_password_login.getText().toString());
        });
    }

    /**
     * 获取openID与access token
     */
    private void initOpenIdAndToken(Object object) {
        // The QQ SDK hands over a JSONObject. A missing openid, access_token or expires_in key
        // throws JSONException, which is only printed, so nothing is stored on mTencent and
        // checkBind is not called.
        JSONObject jsonObject = (JSONObject) object;
        String openID;
        String access_token;
        String expires;
        try {
            openID = jsonObject.getString("openid");
            access_token = jsonObject.getString("access_token");
            expires = jsonObject.getString("expires_in");
            mTencent.setOpenId(openID);
            mTencent.setAccessToken(access_token, expires);
            // 绑定判断——QQ
            checkBind(openID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     */
    private class QQLoginListener implements IUiListener {
        /**
         * Serves both the callback from mTencent.login and the one built in onActivityResult.
         * Success parses the token, while error and cancel only show a toast.
         */
        @Override
        public void onComplete(Object object) {
            initOpenIdAndToken(object);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShortToast(LoginActivity.this,getString(R.string.fail_login_login));
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(LoginActivity.this,getString(R.string.cancel_login_login));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one checkBind uses to start BindActivity. A result code of 1 from
        // there closes this screen; other results leave the user on the login form.
        switch (requestCode) {
            // 授权登录
            case 11101:
                // Hands the returned data to a new listener, which ends in initOpenIdAndToken on
                // success.
                Tencent.handleResultData(data, new QQLoginListener());
                break;
            // 从绑定页面回来的情况
            case 1:
                if (resultCode==1){
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 登入
     */
    private void login(String mobile, String password) {
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<RegisterResponseModel> call = mService.login(new LoginRequestModel(mobile, password));
        call.enqueue(new ApiCallback<RegisterResponseModel>(LoginActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(RegisterResponseModel res) {
                // 登入IM，用phone作用户name，因为不能中文
                ClientUser.UserBuilder builder = new ClientUser.UserBuilder(res.member.memberPhone, res.member.nike);
                builder.setAppKey(Constants.IM_APPID);
                builder.setAppToken(Constants.IM_APPTOKEN);
                // 密码传空
                builder.setPwd("");
                // mSDKNotifyReceiver handles the SDK connect broadcast that reports whether this
                // IM login worked.
                SDKCoreHelper.login(builder.build(), "");

                // 初始化连接数据库
                DaoHelper.init(LoginActivity.this, new IMDao());

                // Writes the keys "phone", "isFirst", "token", Constants.USER_ID,
                // Constants.USER_NAME and Constants.LOGIN_STATE. Password login stores
                // res.memberInfoid as the user id, while checkBind stores res.memberId.
                SharedPreferencesUtil.saveString(LoginActivity.this, "phone", res.member.memberPhone);
                SharedPreferencesUtil.saveString(LoginActivity.this, "isFirst", "1");
                // 保存token
                SharedPreferencesUtil.saveString(LoginActivity.this, "token", res.token);
                // 保存用户id
                SharedPreferencesUtil.saveString(LoginActivity.this, Constants.USER_ID, res.memberInfoid);
                // 保存用户昵称
                SharedPreferencesUtil.saveString(LoginActivity.this, Constants.USER_NAME, res.member.nike);
                SharedPreferencesUtil.saveString(LoginActivity.this, Constants.LOGIN_STATE, "1");
                // The ChangeNameEvent with an empty payload is posted before finish so that other
                // screens can update the user name.
                EventBus.getDefault().post(new ChangeNameEvent(""));
                finish();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 监听登入状态
     */
    private BroadcastReceiver mSDKNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SDK connect action is handled. On success, a stored push token is reported
            // if it is non-empty, and then the IM database is initialised.
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                if (SDKCoreHelper.isLoginSuccess(intent)) {
                    String pushToken = ECPreferences.getSharedPreferences().getString("pushToken", null);
                    if (!TextUtils.isEmpty(pushToken)) {
                        ECDevice.reportHuaWeiToken(pushToken);
                    }
                    // 初始化连接数据库
                    DaoHelper.init(LoginActivity.this, new IMDao());
                    LogUtil.e(TAG, "登入成功");
                } else {
                    // The error code defaults to 0 when absent. Code 100 returns without logging;
                    // every other code is logged as a failed login.
                    int error = intent.getIntExtra("error", 0);
                    if (error == 100) {
                        return;
                    }
                    LogUtil.e(TAG, "登入失败[" + error + "]");
                }
            }
        }
    };

    /**
     * 绑定判断
     */
    private void checkBind(final String openId) {
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // The same request with type "1" is sent for both QQ and WeChat open ids, and the
        // response's count decides the branch.
        Call<ThirdLoginResponseModel> call = mService.checkBind(new ThirdLoginRequestModel("1", openId));
        call.enqueue(new ApiCallback<ThirdLoginResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ThirdLoginResponseModel res) {
                // 没有绑定手机号，提示用户去绑定
                if (res.count == 0) {
                    // This local DialogUtil shadows the field, so the confirm dialog is separate
                    // from the loading dialog given to the request.
                    DialogUtil dialogUtil = new DialogUtil(LoginActivity.this);
                    dialogUtil.showSureDialog(getString(R.string.please_bind_mobile_login));
                    dialogUtil.mBtn_sure_dialog.setOnClickListener(view -> {
                        Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                        intent.putExtra("open_id", openId);
                        startActivityForResult(intent, 1);
                        // The dialog closes right after BindActivity starts; closing this screen
                        // waits for onActivityResult.
                        dialogUtil.mDialog.dismiss();
                    });
                } else {
                    // 登入IM，用phone作用户name，因为不能中文
                    ClientUser.UserBuilder builder = new ClientUser.UserBuilder(res.member.memberPhone, res.member.nike);
                    builder.setAppKey(Constants.IM_APPID);
                    builder.setAppToken(Constants.IM_APPTOKEN);
                    // 密码传空
                    builder.setPwd("");
                    SDKCoreHelper.login(builder.build(), "");

                    // 初始化连接数据库
                    DaoHelper.init(LoginActivity.this, new IMDao());

                    SharedPreferencesUtil.saveString(LoginActivity.this, "phone", res.member.memberPhone);
                    SharedPreferencesUtil.saveString(LoginActivity.this, "isFirst", "1");
                    // 保存token
                    SharedPreferencesUtil.saveString(LoginActivity.this, "token", res.token);
                    // 保存用户id
                    SharedPreferencesUtil.saveString(LoginActivity.this, Constants.USER_ID, res.memberId);
                    // 保存用户昵称
                    SharedPreferencesUtil.saveString(LoginActivity.this, Constants.USER_NAME, res.member.nike);
                    SharedPreferencesUtil.saveString(LoginActivity.this, Constants.LOGIN_STATE, "1");
                    // 通知更新用户名称
                    EventBus.getDefault().post(new ChangeNameEvent(""));
                    finish();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Runs on the main thread when a WXLoginEvent is posted, which is how the WeChat open id
     * reaches checkBind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXLoginEvent event) {
        // 绑定判断——WE CHAT
        checkBind(event.getOpenId());
    }

    @Override
    public void onDestroy() {
        // EventBus and the receiver are released here to match their registration in onCreate.
        // Skipping either would keep a reference to this finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //注销广播监听
        unregisterReceiver(mSDKNotifyReceiver);
    }
}
