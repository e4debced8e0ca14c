/*
 * A CountDownTimer that keeps the given TextView unclickable and showing the whole seconds left,
 * then restores the resend text and clickability when time runs out.
 */
package com.ralbenor.app.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralbenor.app.R;

/**
 * 发送验证码倒计时：计时中按钮显示剩余秒数且不可点击，结束后恢复可点击，可重新获取
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mTextView;

    /**
     * @param millisInFuture    总时间毫秒
     * @param countDownInterval 间隔时间毫秒
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval, Activity activity, TextView textView) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on each tick, so the view stays locked from the first tick until onFinish.
        mTextView.setClickable(false);
        // Division floors, so 59,500 ms left shows 59.
        mTextView.setText(mActivity.getString(R.string.send_code_count_down, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mActivity.getString(R.string.send_code_again));
        mTextView.setClickable(true);
    }
}
