package com.yuntongxun.plugin.common.common.utils;

import android.util.Log;

/**
 * The plug-in's log: every line goes to logcat under the given tag, or under the plug-in's tag
 * when none is given. Extra arguments fill the message's format (String.format).
 */
public class LogUtil {

    public static final String TAG = "IMPlugin";

    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG + "." + clazz.getSimpleName();
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
