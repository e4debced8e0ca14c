package com.ralbenor.app;

import android.app.Application;

import com.ralbenor.app.imreceiver.IMManagerImpl;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMConfiguration;

/**
 * The first part of the app that starts: it sets up what the other parts read from it.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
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
