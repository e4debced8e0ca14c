package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * The bubble of a voice message: a speaker icon on the side the message comes from, shown as
 * playing while the message plays.
 */
public class CCPAnimImageView extends TextView {

    private boolean mFrom;

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** from: a received message (icon on the left), else a sent one (icon on the right). */
    public void setVoiceFrom(boolean from) {
        mFrom = from;
        setGravity(Gravity.CENTER_VERTICAL | (from ? Gravity.LEFT : Gravity.RIGHT));
    }

    /** Shows the still speaker icon and the bubble of the message's side. */
    public void restBackground() {
        setBackgroundResource(mFrom ? R.drawable.im_dialogue_left : R.drawable.im_dialogue_right);
        stopVoiceAnimation();
    }

    public void startVoiceAnimation() {
        setIcon(R.drawable.ytx_voice_playing);
    }

    public void stopVoiceAnimation() {
        setIcon(R.drawable.ytx_voice_icon);
    }

    private void setIcon(int resId) {
        if (mFrom) {
            setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }
}
