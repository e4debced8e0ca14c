/*
 * Holds the text view for a system row and reports no bubble view, because getBubbleView always
 * returns null.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.TextView;

/**
 * System ViewHolder
 */

public class SystemViewHolder extends BaseHolder {
    public TextView mSystemView;

    public SystemViewHolder(int key) {
        super(key);
    }

    @Override
    public View getBubbleView() {
        return null;
    }


}
