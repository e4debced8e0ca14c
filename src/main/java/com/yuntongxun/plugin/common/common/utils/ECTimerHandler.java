package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timer on a looper: after the delay given to startTimer it calls the CallBack; a looping timer
 * calls it again after each same delay for as long as it answers true, until stopTimer.
 */
public class ECTimerHandler extends Handler {

    public interface CallBack {
        /** Called when the time is up; false ends a looping timer. */
        boolean onTimerExpired();
    }

    private static final int MSG_TIMER = 1;

    private final CallBack mCallBack;
    private final boolean mLooping;
    private long mDelay;

    public ECTimerHandler(Looper looper, CallBack callBack, boolean looping) {
        super(looper);
        mCallBack = callBack;
        mLooping = looping;
    }

    /** Starts the timer afresh, with delay in milliseconds. */
    public void startTimer(long delay) {
        mDelay = delay;
        stopTimer();
        sendEmptyMessageDelayed(MSG_TIMER, delay);
    }

    public void stopTimer() {
        removeMessages(MSG_TIMER);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TIMER && mCallBack.onTimerExpired() && mLooping) {
            sendEmptyMessageDelayed(MSG_TIMER, mDelay);
        }
    }
}
