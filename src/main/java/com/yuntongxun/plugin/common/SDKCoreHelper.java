package com.yuntongxun.plugin.common;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * The plug-in's link to the IM SDK: it holds the application context, starts the SDK, logs the
 * stored ClientUser in and out, and tells the app each connection state by the broadcast
 * ACTION_SDK_CONNECT (extras "state": the ECConnectState ordinal, "error": the ECError code).
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnConnectListener {

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_ERROR = "error";
    /** Where login keeps the push token; the app reports it after a successful log-in. */
    public static final String KEY_PUSH_TOKEN = "pushToken";

    private static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);

    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    private Context mContext;
    private ECConnectState mConnect;
    private OnChatReceiveListener mOnChatReceiveListener;

    private SDKCoreHelper() {
    }

    /** Given by the application at start; everything in the plug-in that needs a context reads it. */
    public static void setContext(Context context) {
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sInstance.mContext;
    }

    /** Starts the SDK and then logs in the stored ClientUser, if there is one. */
    public static void init(Context context) {
        setContext(context);
        ECDevice.initialize(sInstance.mContext, sInstance);
    }

    /**
     * Keeps user (and pushToken under KEY_PUSH_TOKEN) and logs it in; the result comes as the
     * broadcast ACTION_SDK_CONNECT.
     */
    public static void login(ClientUser user, String pushToken) {
        AppMgr.setClientUser(user);
        ECPreferences.getSharedPreferences().edit().putString(KEY_PUSH_TOKEN, pushToken).commit();
        init(sInstance.mContext);
    }

    /** Forgets the stored user and ends its session with the SDK. */
    public static void logout() {
        LogUtil.d(TAG, "logout " + AppMgr.getUserId());
        AppMgr.setClientUser(null);
        ECDevice.logout(null);
    }

    public static boolean isLoginSuccess(Intent intent) {
        return intent != null && ACTION_SDK_CONNECT.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_STATE, -1) == ECConnectState.CONNECT_SUCCESS.ordinal();
    }

    /** The last state the SDK reported; null before the first log-in. */
    public static ECConnectState getConnectState() {
        return sInstance.mConnect;
    }

    /** Who gets the messages that the SDK delivers to the logged-in user. */
    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sInstance.mOnChatReceiveListener = listener;
        if (ECDevice.isInitialized()) {
            ECDevice.setOnChatReceiveListener(listener);
        }
    }

    @Override
    public void onInitialized() {
        ECDevice.setOnConnectListener(this);
        ECDevice.setOnChatReceiveListener(mOnChatReceiveListener);
        ClientUser user = AppMgr.getClientUser();
        if (user != null) {
            ECDevice.login(user.getUserId(), user.getUserName());
        }
    }

    @Override
    public void onError(Exception exception) {
        LogUtil.e(TAG, "SDK init failed: " + exception);
        onConnectState(ECConnectState.CONNECT_FAILED, new ECError(ECError.NOT_INITIALIZED, exception.getMessage()));
    }

    @Override
    public void onConnectState(ECConnectState state, ECError error) {
        LogUtil.d(TAG, "onConnectState " + state + " " + error);
        mConnect = state;
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_STATE, state.ordinal());
        intent.putExtra(EXTRA_ERROR, error == null ? ECError.SUCCESS : error.errorCode);
        mContext.sendBroadcast(intent);
    }
}
