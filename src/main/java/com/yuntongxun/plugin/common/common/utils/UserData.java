package com.yuntongxun.plugin.common.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A message's user data: a JSON object of extra keys (message type, burn mode, file name, ...).
 * Text that is not such an object holds no keys.
 */
public class UserData {

    /**
     * Kinds of message told apart by their user data. Stored by ordinal (ECMESSAGE.MESSAGE_TYPE_EX),
     * and a NULL column reads as the first one, so None stays first and new kinds go last.
     */
    public enum messagType {
        None, BurnMsg, BurnMsg_OPEN, GroupVoteMsg, ReadPacketInfoMsg, ReadPacketStateMsg, RICH_IMAGE,
        FriendCardMsg, VOICE_CALL, VIDEO_CALL, VOICE_MEETING, VIDEO_MEETING, WBSS_SHOWMSG, VIDEOTOVOICE
    }

    /** The session of new-contact notices, which opens its own screen rather than a chat. */
    public static final String NEW_FRIEND_SENDER = "10088";

    private static UserData sInstance;

    private JSONObject mData = new JSONObject();

    public static UserData getInstance() {
        if (sInstance == null) {
            sInstance = new UserData();
        }
        return sInstance;
    }

    /** A new UserData holding the keys of userData. */
    public static UserData build(String userData) {
        UserData data = new UserData();
        data.mData = parse(userData);
        return data;
    }

    /** Adds the keys of userData to the ones held (a key held already takes the new value). */
    public void setUserData(String userData) {
        JSONObject object = parse(userData);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            appendUserData(key, object.opt(key));
        }
    }

    public UserData appendUserData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(LogUtil.TAG, "can't put " + key + " in user data: " + e);
        }
        return this;
    }

    public UserData removeUserData(String key) {
        mData.remove(key);
        return this;
    }

    /** Forgets every key held. */
    public void clear() {
        mData = new JSONObject();
    }

    /** The keys held, as the text a message carries. */
    public String create() {
        return mData.toString();
    }

    public boolean containsKey(String key) {
        return mData.has(key);
    }

    /** The value of key in userData as text, or null when userData lacks it. */
    public String getResultByKey(String userData, String key) {
        JSONObject object = parse(userData);
        return object.has(key) ? object.optString(key) : null;
    }

    private static JSONObject parse(String userData) {
        if (!TextUtil.isEmpty(userData)) {
            try {
                return new JSONObject(userData);
            } catch (JSONException e) {
                LogUtil.d(LogUtil.TAG, "user data is not a JSON object: " + userData);
            }
        }
        return new JSONObject();
    }
}
