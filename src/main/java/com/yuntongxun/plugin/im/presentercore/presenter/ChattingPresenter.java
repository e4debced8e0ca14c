/*
 * Presenter that passes chat sending requests straight to a ChattingModel it creates itself. The
 * two text entry points both call the model's single text method, and a boolean chooses a state
 * message or an ordinary one. File messages are handed over unchanged.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.presentercore.model.ChattingModel;
import com.yuntongxun.plugin.im.presentercore.model.IChattingModel;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;

public class ChattingPresenter extends BasePresenter<IChattingView> {

    private static final String TAG = ".ChattingPresenter";

    /**
     * Each presenter owns its own model instance.
     */
    private IChattingModel chattingModel     = new ChattingModel();

    /**
     * The three user states a chat screen can report, where NO means no state message is sent.
     */
    public static enum ImUserState {
        /**
         * 不发送状态消息
         */
        NO,

        /**
         * 正在编辑
         */
        WRITE,

        /**
         * 正在录音
         */
        RECORDE
    }

    public void handleSendUserStateMessage(CharSequence text, String mRecipients) {
        // State messages are never burn-after-reading and carry no @ members.
        chattingModel.handleSendTextMessage(true, text, mRecipients, false, null);
    }

    public void handleSendTextMessage(CharSequence text, String mRecipients, boolean burnMode, String[] at) {
        chattingModel.handleSendTextMessage(false, text, mRecipients, burnMode, at);
    }

    public void sendFileMsg(ECMessage msg, String session, boolean burnMode, boolean resend) {
        chattingModel.sendFileMsg(msg, session, burnMode, resend);
    }
}
