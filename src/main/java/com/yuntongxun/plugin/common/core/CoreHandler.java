package com.yuntongxun.plugin.common.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a callback on the main thread after a delay, from whichever thread asks; a looping one
 * runs it again after each same delay for as long as it answers true.
 */
public class CoreHandler extends Handler {

    public interface HandlerCallbck {
        /** Runs on the main thread; false ends a looping handler. */
        boolean dispatchMessage();
    }

    private static final int MSG_DISPATCH = 1;

    private final HandlerCallbck mCallback;
    private final boolean mLooping;
    private long mDelay;

    public CoreHandler(HandlerCallbck callback, boolean looping) {
        super(Looper.getMainLooper());
        mCallback = callback;
        mLooping = looping;
    }

    /** Runs the callback after delay milliseconds (instead of any run still waiting). */
    public void sendEmptyMessageDelayed(long delay) {
        mDelay = delay;
        removeMessages(MSG_DISPATCH);
        sendEmptyMessageDelayed(MSG_DISPATCH, delay);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DISPATCH && mCallback.dispatchMessage() && mLooping) {
            sendEmptyMessageDelayed(MSG_DISPATCH, mDelay);
        }
    }
}
