package com.ralbenor.app;

import android.app.Application;

import com.ralbenor.app.imreceiver.IMManagerImpl;
import com.ralbenor.app.utils.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMConfiguration;

/**
 * The first part of the app that starts: it sets up what the other parts read from it.
 */
public class MyApplication extends Application {
    /**
     * The WeChat open SDK, registered with the app's id: log-in sends its sign-in request through
     * it, and the WeChat callback screen hands the answer back to it.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APPID, true);
        api.registerApp(Constants.WECHAT_APPID);
        // The IM plug-in reads its context (preferences, database, broadcasts) from here.
        SDKCoreHelper.setContext(this);
        // The chat: names, avatars, notification taps and contact picking come from the app.
        IMPluginManager.getManager().init(new IMConfiguration.IMConfigBuilder(this)
                .setOnNotificationClickListener(IMManagerImpl.getInstance())
                .setOnReturnIdsClickListener(IMManagerImpl.getInstance())
                .setOnIMBindViewListener(IMManagerImpl.getInstance())
                .notifyIcon(R.drawable.ic_launcher)
                .build());
    }
}
