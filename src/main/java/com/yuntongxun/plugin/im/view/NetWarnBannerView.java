/*
 * Builds a horizontal banner in code: a small spinning ProgressBar followed by the warning text,
 * on the warn background colour. setNetWarnText and reconnect change the text and the wheel
 * independently. hideWarnBannerView hides the whole banner, and nothing here makes it visible
 * again, so the caller does that with setVisibility.
 */
package com.yuntongxun.plugin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * The banner above the conversation list that tells of the connection to the IM server
 * (connecting, failed: tap to connect again).
 */
public class NetWarnBannerView extends LinearLayout {

    private final TextView mWarnText;
    private final ProgressBar mProgress;

    public NetWarnBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.ytx_net_warn_bg);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mWarnText = new TextView(context);
        mWarnText.setTextColor(getResources().getColor(R.color.ytx_net_warn_text));
        int padding = getResources().getDimensionPixelSize(R.dimen.NormalPadding);
        mWarnText.setPadding(padding, padding, padding, padding);
        addView(mWarnText);
    }

    public void setNetWarnText(String text) {
        mWarnText.setText(text);
    }

    /** Shows (reconnecting) or hides the progress wheel. */
    public void reconnect(boolean reconnecting) {
        mProgress.setVisibility(reconnecting ? VISIBLE : GONE);
    }

    public void hideWarnBannerView() {
        // Hiding the wheel too means a later setVisibility(VISIBLE) shows no wheel until
        // reconnect(true).
        mProgress.setVisibility(GONE);
        setVisibility(GONE);
    }
}
