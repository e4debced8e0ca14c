package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;

/**
 * The views of one chat row (a ChattingItemContainer), kept as its tag. type tells the row kind
 * apart, so that a recycled row is reused only for a row of the same kind.
 */
public abstract class BaseHolder {

    protected int type;
    protected View baseView;
    protected ImageView chattingAvatar;
    protected TextView chattingTime;
    protected TextView chattingUser;
    protected CheckBox checkBox;
    protected View chattingMaskView;
    protected ImageView uploadState;
    protected ProgressBar progressBar;
    protected TextView chatting_read;
    protected TextView countDown;
    protected View mBubbleView;

    public BaseHolder(int type) {
        this.type = type;
    }

    /**
     * Finds the views that rows have in common (those a row lacks stay null): avatar, time, sender,
     * check box, mask, send state, read label and countdown.
     */
    public BaseHolder initBaseHolder(View baseView) {
        this.baseView = baseView;
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) baseView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);
        uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        chatting_read = (TextView) baseView.findViewById(R.id.chatting_read);
        countDown = (TextView) baseView.findViewById(R.id.count_down);
        mBubbleView = baseView.findViewById(R.id.chatting_content_area);
        return this;
    }

    /** The message's bubble, or null when the row has none. */
    public View getBubbleView() {
        return mBubbleView;
    }

    /** A received burn-after-reading message that was opened counts down to its deletion. */
    public void initBurnMsg(ECMessage item) {
        CountDownManager.getInstance().todoBurnMsgLog(item, this);
    }

    public int getType() {
        return type;
    }

    public View getBaseView() {
        return baseView;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public TextView getChattingTime() {
        return chattingTime;
    }

    public TextView getChattingUser() {
        return chattingUser;
    }

    public ImageView getUploadState() {
        return uploadState;
    }

    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }

    public TextView getChatting_read() {
        return chatting_read;
    }

    public TextView getCountDown() {
        return countDown;
    }
}
