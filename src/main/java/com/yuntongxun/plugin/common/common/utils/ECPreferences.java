package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.SDKCoreHelper;

import java.io.InvalidClassException;

/**
 * The plug-in's own preference file, opened with the context that SDKCoreHelper holds.
 */
public class ECPreferences {

    public static final String PREFERENCES_NAME = "im_plugin_preferences";

    public static SharedPreferences getSharedPreferences() {
        return SDKCoreHelper.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under the setting's key, by its type (Boolean, Integer, Long, Float, else its
     * text); null removes the key. commit writes at once, else in the background. A value of
     * another type than the setting's default is refused with InvalidClassException.
     */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        if (value != null && setting.getDefaultValue() != null
                && value.getClass() != setting.getDefaultValue().getClass()) {
            throw new InvalidClassException(value.getClass().getName(), "not the type of " + setting);
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String key = setting.getId();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
