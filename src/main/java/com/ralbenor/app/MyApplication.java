package com.ralbenor.app;

import android.app.Application;

import com.yuntongxun.plugin.common.SDKCoreHelper;

/**
 * The first part of the app that starts: it sets up what the other parts read from it.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The IM plug-in reads its context (preferences, database, broadcasts) from here.
        SDKCoreHelper.setContext(this);
    }
}
