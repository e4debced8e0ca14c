package com.yuntongxun.plugin.common;

import com.google.gson.Gson;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

/**
 * Keeps the logged-in ClientUser in the plug-in's preferences, so that it outlives the process
 * until log-out.
 */
public class AppMgr {

    private static final String KEY_CLIENT_USER = "com.yuntongxun.client_user";

    /** The stored user, or null when nobody is logged in. */
    public static ClientUser getClientUser() {
        String json = ECPreferences.getSharedPreferences().getString(KEY_CLIENT_USER, null);
        return TextUtil.isEmpty(json) ? null : new Gson().fromJson(json, ClientUser.class);
    }

    /** Stores user; null forgets the stored one. */
    public static void setClientUser(ClientUser user) {
        if (user == null) {
            ECPreferences.getSharedPreferences().edit().remove(KEY_CLIENT_USER).commit();
        } else {
            ECPreferences.getSharedPreferences().edit().putString(KEY_CLIENT_USER, new Gson().toJson(user)).commit();
        }
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public static String getUserId() {
        ClientUser user = getClientUser();
        return user == null || user.getUserId() == null ? "" : user.getUserId();
    }

    /**
     * True when the plug-in runs on IM servers of its own (a private cloud): the setting
     * ClientUser.SETTING_REST_HOST names them.
     */
    public static boolean isPrivateCloud() {
        return !TextUtil.isEmpty(System.getProperty(ClientUser.SETTING_REST_HOST));
    }
}
