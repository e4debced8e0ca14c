/*
 * Recognizes and builds the user-data tag that marks file-transfer and sync messages. The tag is
 * "customtype=300", a comma, then Base64 of a JSON object whose "syncDeviceName" names the sending
 * device. formatUserData writes such a tag naming "Android". isFileTransferMessage accepts
 * messages sent by the current user whose tag names "PC", and isTransferSyncMessage accepts tags
 * naming "Android". The lazily created singleton carries no other state.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferHelper {

    private static FileTransferHelper instance;

    /**
     * 获取 单例
     *
     * @return FileTransferHelper
     */
    public static FileTransferHelper getInstance() {
        if (instance == null) instance = new FileTransferHelper();
        return instance;
    }

    /**
     * 判断是否是文件传输消息
     */
    public boolean isFileTransferMessage(ECMessage message) {
        if (message == null) {
            return false;
        }

        // Only messages whose sender equals the logged-in user can qualify; all others are
        // rejected before any user data is parsed.
        if (!AppMgr.getUserId().equals(message.getForm())) return false;
       return isFileTransferMessage(message.getUserData());
    }

    public boolean isFileTransferMessage(String userData) {
        boolean localParseSuccess = false;
        try {
            if (!TextUtils.isEmpty(userData) && userData.indexOf("customtype=300") != -1) {
                // The payload is everything after the first comma, e.g. "customtype=300,<base64>"
                // gives "<base64>"; with no comma, index is -1 and the whole string is decoded.
                int index = userData.indexOf(",");
                String data = userData.substring(index + 1, userData.length());
                String aaa = new String(Base64.decode(data));
                JSONObject jsonObject = new JSONObject(aaa);
                if (jsonObject.has("syncDeviceName")) {
                    String name = jsonObject.getString("syncDeviceName");
                    if ("PC".equals(name)) {
                        localParseSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localParseSuccess;
    }

    /**
     * 是否同步消息
     */
    public boolean isTransferSyncMessage(ECMessage message) {
        boolean isSync = false;
        try {
            String userData = message.getUserData();
            // A null message throws on getUserData above; the outer catch logs it and false is
            // returned.
            if (TextUtils.isEmpty(userData)||userData.indexOf("customtype=300")==-1){
                return false;
            }
            try {
                int index = userData.indexOf(",");
                String data = userData.substring(index + 1, userData.length());
                String aaa = new String(Base64.decode(data));
                JSONObject jsonObject = new JSONObject(aaa);
                if (jsonObject.has("syncDeviceName")) {
                    String name = jsonObject.getString("syncDeviceName");
                    if ("Android".equals(name)) {
                        isSync = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSync;

    }

    /**
     * 生产用户透传数据
     *
     * @return String
     */
    public String formatUserData() {
        // If the JSON build fails, the empty string is returned rather than a tag.
        String ret = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("syncDeviceName", "Android");
            String result = jsonObject.toString();
            // The result has exactly the layout the two checks parse, so isTransferSyncMessage
            // returns true for it and isFileTransferMessage returns false.
            ret=  "customtype=300" + "," + Base64.encode(result.getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
