package com.yuntongxun.plugin.im.presentercore.model;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * Sends what the user writes in a chat.
 */
public interface IChattingModel {

    /** Sends text to mRecipients, as a user-state notice (typing, recording) when isUserStateMsg. */
    void handleSendTextMessage(boolean isUserStateMsg, CharSequence text, String mRecipients, boolean burnMode, String[] at);

    /** Sends (or, when resend, sends again) a message with a file body. */
    void sendFileMsg(ECMessage msg, String mRecipients, boolean burnMode, boolean resend);
}
