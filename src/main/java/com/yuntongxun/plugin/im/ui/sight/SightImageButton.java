package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The round button held down to record a short video; its colour tells whether letting go keeps
 * the recording (green) or cancels it (red).
 */
public class SightImageButton extends Button {

    private final GradientDrawable mShape = new GradientDrawable();

    public SightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShape.setShape(GradientDrawable.OVAL);
        setBackground(mShape);
        setColor(Color.GREEN);
    }

    public void setColor(int color) {
        mShape.setColor(color);
    }
}
