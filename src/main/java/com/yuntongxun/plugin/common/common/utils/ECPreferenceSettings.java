package com.yuntongxun.plugin.common.common.utils;

/**
 * The plug-in's settings: each has the key it is stored under in ECPreferences and the value read
 * while nothing is stored.
 */
public enum ECPreferenceSettings {

    /** The contact of the chat that is open now; "" while none is. */
    SETTING_CHATTING_CONTACTID("com.yuntongxun.chatting_contactid", ""),
    SETTINGS_NEW_MSG_SOUND("com.yuntongxun.setting_new_msg_sound", Boolean.TRUE),
    SETTINGS_NEW_MSG_SHAKE("com.yuntongxun.setting_new_msg_shake", Boolean.TRUE),
    SETTINGS_SHOW_NOTIFY("com.yuntongxun.setting_show_notify", Boolean.TRUE),
    SETTINGS_USE_HEAD_SET("com.yuntongxun.setting_use_head_set", Boolean.FALSE),
    SETTINGS_CROPIMAGE_OUTPUTPATH("com.yuntongxun.crop_image_output_path", ""),
    SETTINGS_PREVIEW_SELECTED("com.yuntongxun.preview_selected", Boolean.FALSE),
    SETTINGS_AT("com.yuntongxun.setting_at", "");

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
