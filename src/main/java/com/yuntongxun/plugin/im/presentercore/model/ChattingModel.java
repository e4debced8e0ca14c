/*
 * Builds and sends chat messages through the IMChattingHelper singleton. Text and typing-state
 * messages are created here from a string. A ready-made file message is sent or resent as given.
 * Both paths mark the message for burn-after-reading before sending when burnMode is set.
 */
package com.yuntongxun.plugin.im.presentercore.model;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

public class ChattingModel implements IChattingModel {

    @Override
    public void handleSendTextMessage(boolean isUserStateMsg, CharSequence text, String mRecipients, boolean burnMode, String[] at) {
        
        // A null text sends nothing.
        if(null != text) {
            ECMessage msg = ECMessage.createECMessage(isUserStateMsg ? ECMessage.Type.STATE : ECMessage.Type.TXT);
            msg.setTo(mRecipients);
            msg.setSessionId(mRecipients);
            ECTextMessageBody msgBody;
            if(isUserStateMsg) {
                // A state message addressed to the signed-in user is dropped.
                if (AppMgr.getUserId().equals(mRecipients)) {
                    return;
                }
                msgBody = new ECUserStateMessageBody(text.toString());
            } else {
                msgBody = new ECTextMessageBody(text.toString());
            }

            // The at list is attached as given, including null.
            msgBody.setAtMembers(at);
            msg.setBody(msgBody);

            try {
                /**
                 * 如果开启了阅后即焚功能则设置阅后即焚标记
                 */
                if(burnMode) {
                    IMChattingHelper.setUserData4Burn(msg, mRecipients);
                }
                // State messages pass false as the second argument and ordinary text passes true.
                // Any exception is printed and swallowed, so the caller never learns that the send
                // failed.
                IMChattingHelper.getInstance().sendECMessage(msg, !isUserStateMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendFileMsg(ECMessage msg, String mRecipients, boolean burnMode, boolean resend) {
        // The burn flag must be set before sending so the sent message carries it.
        if(burnMode) {
            IMChattingHelper.setUserData4Burn(msg, mRecipients);
        }

        // resend goes through reSendECMessage for a message that already exists, and otherwise
        // sendECMessage is used.
        if (resend) {
            IMChattingHelper.getInstance().reSendECMessage(msg);
        } else {
            IMChattingHelper.getInstance().sendECMessage(msg);
        }

    }
}
