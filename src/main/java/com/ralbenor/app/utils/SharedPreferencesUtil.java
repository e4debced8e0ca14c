package com.ralbenor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and signed-in user: one preferences file for all of them.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "ralbenor";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Forgets the signed-in user; the first-open flag stays, so the guide is not shown again.
     */
    public static void clear(Context context) {
        boolean firstOpen = getBoolean(context, "first_open", true);
        preferences(context).edit().clear().putBoolean("first_open", firstOpen).apply();
    }
}
