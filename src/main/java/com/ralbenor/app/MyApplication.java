package com.ralbenor.app;

import android.app.Application;

/**
 * The first part of the app that starts: it sets up what the other parts read from it.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
