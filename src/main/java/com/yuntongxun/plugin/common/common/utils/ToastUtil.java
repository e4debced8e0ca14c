package com.yuntongxun.plugin.common.common.utils;

import android.widget.Toast;

import com.yuntongxun.plugin.common.SDKCoreHelper;

/**
 * Short notices to the user, shown with the context that SDKCoreHelper holds.
 */
public class ToastUtil {

    public static void showMessage(String text) {
        showMessage(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        showMessage(SDKCoreHelper.getContext().getString(resId));
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showMessage(String text, int duration) {
        Toast.makeText(SDKCoreHelper.getContext(), text, duration).show();
    }
}
