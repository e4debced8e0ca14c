package com.yuntongxun.plugin.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A bar that shows how much of a download is done (0 to its max).
 */
public class ProgressBarDeterminate extends ProgressBar {

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
