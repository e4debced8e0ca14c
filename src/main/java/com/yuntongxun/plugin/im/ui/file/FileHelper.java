/*
 * Decides how a tapped file message is opened and stores a file name inside a message's user data.
 * handleClickFileMessage rejects messages that were not sent, opens a local file through the
 * system viewer, and otherwise starts FileDownLoadActivity to fetch it. getFileName and
 * setFileName read and write a "fileName" key in a JSON object that is carried as Base64 text.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.MimeTypesTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileHelper {

    private static FileHelper instance;

    public static FileHelper getInstance() {

        if (instance == null) {
            synchronized (FileHelper.class) {
                instance = new FileHelper();
            }
        }
        return instance;
    }

    private FileHelper() {

    }

    public void doViewFilePreviewIntent(Context context, String filePath) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the viewer start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = MimeTypesTools.getMimeType(context, filePath);
            Uri uri = Uri.fromFile(new File(filePath)); // 调起系统打开文件

            intent.setDataAndType(uri, type);
            // Failures, including having no app that can open this type, are caught and only
            // printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleClickFileMessage(Context mContext, ECMessage msg) {
        if (mContext != null) {

            ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
            String localUrl = fileBody.getLocalUrl();
            // Failed and still-sending messages stop here with a toast before any file check.
            if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED || msg.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
                ToastUtil.showMessage("未发送成功的文件消息暂不能查看");
                return;
            }

            if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                doViewFilePreviewIntent(mContext, localUrl);
            } else {
                Intent intent = new Intent(mContext, FileDownLoadActivity.class);
                // The key must match the one FileDownLoadActivity.onCreate reads.
                intent.putExtra("msg", msg);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Returns "" when the input is empty, is not valid Base64 JSON, or has no "fileName" key.
     */
    public String getFileName(String userData) {
        if (TextUtil.isEmpty(userData)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(new String(Base64.decode(userData)));
            if (object.has("fileName")) {
                return object.getString("fileName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String setFileName(String fileName, String userData) {
        // Either value empty returns userData unchanged, so empty user data is never turned into
        // JSON.
        if (TextUtil.isEmpty(fileName) || TextUtil.isEmpty(userData)) {
            return userData;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(Base64.decode(userData)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When decoding fails, a new object holding only the file name replaces the original user
        // data.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // An existing "fileName" is kept, and userData is then returned exactly as passed in.
        if (!jsonObject.has("fileName")) {
            try {
                jsonObject.put("fileName", fileName);
                userData = Base64.encode(jsonObject.toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userData;
    }
}
