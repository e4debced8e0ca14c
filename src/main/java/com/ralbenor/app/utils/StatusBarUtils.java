package com.ralbenor.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    /**
     * A light status bar with dark icons, where the system has them (Android 6 and up).
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
