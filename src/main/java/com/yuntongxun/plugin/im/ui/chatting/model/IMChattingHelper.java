package com.yuntongxun.plugin.im.ui.chatting.model;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The chat's link to the IM SDK: it sends the user's messages and keeps them (with their send
 * state) in the message table, and keeps the messages the SDK delivers, raising a notification
 * for those of a chat that is not open. The table's observers (the open chat, the conversation
 * list) redraw from it.
 */
public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnSendMessageListener,
        ECChatManager.OnDownloadMessageListener {

    private static final String TAG = LogUtil.getLogUtilsTag(IMChattingHelper.class);

    /** The user data key that marks a burn-after-reading message. */
    private static final String KEY_BURN_MODE = "com.yuntongxun.rongxin.burn_mode";

    /** Told how a download started by downLoadMedia goes. */
    public interface OnDownLoadListener {
        void done(boolean success, String localUrl);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    private static IMChattingHelper sInstance;
    private OnDownLoadListener mOnDownLoadListener;

    public static IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /** The SDK's chat manager; null until the SDK is initialised. */
    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }

    public void setOnDownLoadListener(OnDownLoadListener listener) {
        mOnDownLoadListener = listener;
    }

    public void sendECMessage(ECMessage msg) {
        sendECMessage(msg, true);
    }

    /**
     * Sends msg and, when store, keeps it in its chat's history (a user-state notice is sent
     * without). Without a connection to the SDK the message is kept as failed, to be sent again.
     */
    public void sendECMessage(ECMessage msg, boolean store) {
        ECChatManager manager = getECChatManager();
        if (manager != null) {
            manager.sendMessage(msg, this);
        } else {
            msg.setMsgId(UUID.randomUUID().toString());
            msg.setMsgTime(System.currentTimeMillis());
            msg.setFrom(AppMgr.getUserId());
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
            if (TextUtils.isEmpty(msg.getSessionId())) {
                msg.setSessionId(msg.getTo());
            }
        }
        if (store) {
            DBECMessageTools.getInstance().insert(msg);
            DBECMessageTools.getInstance().notifyChanged(msg.getSessionId());
        }
    }

    /** Sends a failed message again: its old row goes, the new send (with a new id) is kept. */
    public void reSendECMessage(ECMessage msg) {
        DBECMessageTools.getInstance().delete(msg);
        msg.setId(0);
        sendECMessage(msg);
    }

    public void revokeMessage(ECMessage msg, ECChatManager.OnRevokeMessageListener listener) {
        ECChatManager manager = getECChatManager();
        if (manager != null) {
            manager.revokeMessage(msg, listener);
        }
    }

    @Override
    public void onSendMessageComplete(ECError error, ECMessage message) {
        LogUtil.d(TAG, "onSendMessageComplete " + message.getMsgId() + " " + message.getMsgStatus());
        DBECMessageTools.getInstance().update(message);
    }

    @Override
    public void onProgress(String msgId, int totalByte, int progressByte) {
        if (mOnDownLoadListener != null) {
            mOnDownLoadListener.onProgress(msgId, totalByte, progressByte);
        }
    }

    /**
     * Keeps a delivered message (a user-state notice is not kept) and, unless its chat is open,
     * raises the new-message notification; a voice message's recording is fetched to be played.
     */
    @Override
    public void onReceivedMessage(ECMessage message) {
        if (message == null || message.getType() == ECMessage.Type.STATE) {
            return;
        }
        DBECMessageTools.getInstance().insert(message);
        DBECMessageTools.getInstance().notifyChanged(message.getSessionId());
        if (message.getType() == ECMessage.Type.VOICE && getECChatManager() != null) {
            getECChatManager().downloadMediaMessage(message, this);
        }
        if (!DBECMessageTools.getInstance().isChattingCurrent(message.getSessionId())) {
            Context context = SDKCoreHelper.getContext();
            RXNotificationMgr.notify(context, IMPluginHelper.initNickName(context, message.getForm()),
                    message.getSessionId());
        }
    }

    @Override
    public void onDownloadMessageComplete(ECError error, ECMessage message) {
        boolean success = error != null && error.errorCode == ECError.SUCCESS;
        if (success) {
            DBECMessageTools.getInstance().updateIMessageDownload(message);
        }
        if (mOnDownLoadListener != null) {
            ECFileMessageBody body = (ECFileMessageBody) message.getBody();
            mOnDownLoadListener.done(success, body.getLocalUrl());
        }
    }

    /** Fetches the file of a received image whose picture is not here yet. */
    public void downLoadImageThum(ECMessage message) {
        if (getECChatManager() != null) {
            getECChatManager().downloadMediaMessage(message, this);
        }
    }

    /** Fetches url, the file of the stored message msgId, for the OnDownLoadListener. */
    public void downLoadMedia(String msgId, String url) {
        ECMessage message = DBECMessageTools.getInstance().getECMessage(msgId);
        if (message == null || !(message.getBody() instanceof ECFileMessageBody) || getECChatManager() == null) {
            if (mOnDownLoadListener != null) {
                mOnDownLoadListener.done(false, null);
            }
            return;
        }
        ((ECFileMessageBody) message.getBody()).setRemoteUrl(url);
        getECChatManager().downloadMediaMessage(message, this);
    }

    /** Removes a burn-after-reading message once it was read. */
    public void deleteBurnMessage(ECMessage message) {
        DBECMessageTools.getInstance().delMessage(message.getMsgId());
        DBECMessageTools.getInstance().notifyChanged(message.getSessionId());
    }

    /** Opens the chat with id (a user or a group), titled name. */
    public void startConversationActivity(Context context, String id, String name) {
        IMPluginManager.getManager().startChatting(context, id, name);
    }

    /** Marks a received message as read, and tells the SDK (its sender may ask who read it). */
    public static void readMessage(ECMessage message) {
        if (message.getDirection() == ECMessage.Direction.RECEIVE
                && message.getMsgStatus() != ECMessage.MessageStatus.READ) {
            message.setMsgStatus(ECMessage.MessageStatus.READ);
            DBECMessageTools.getInstance().update(message);
            if (getECChatManager() != null) {
                getECChatManager().readMessage(message);
            }
        }
    }

    /** Marks msg, to be sent to recipients, as burn-after-reading (its user data says so). */
    public static void setUserData4Burn(ECMessage msg, String recipients) {
        try {
            JSONObject userData = TextUtils.isEmpty(msg.getUserData()) ? new JSONObject() : new JSONObject(msg.getUserData());
            userData.put(KEY_BURN_MODE, "BURN_ON");
            msg.setUserData(userData.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "setUserData4Burn " + msg.getUserData() + ": " + e);
        }
    }

    /**
     * Puts a notice in the chat where the revoked message msg was (shown by the notice row, which
     * shows messages whose user data holds "GroupNotice").
     */
    public static void insertRevokeNoticeMsg(ECMessage msg) {
        ECMessage notice = ECMessage.createECMessage(ECMessage.Type.TXT);
        notice.setMsgId(msg.getMsgId());
        notice.setSessionId(msg.getSessionId());
        notice.setTo(msg.getTo());
        notice.setFrom(msg.getForm());
        notice.setMsgTime(msg.getMsgTime());
        notice.setDirection(ECMessage.Direction.SEND);
        notice.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        notice.setBody(new ECTextMessageBody(SDKCoreHelper.getContext().getString(
                com.yuntongxun.plugin.im.R.string.ytx_revoke_notice)));
        try {
            notice.setUserData(new JSONObject().put("GroupNotice", "revoke").toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "insertRevokeNoticeMsg: " + e);
        }
        DBECMessageTools.getInstance().insert(notice);
        DBECMessageTools.getInstance().notifyChanged(msg.getSessionId());
    }
}
