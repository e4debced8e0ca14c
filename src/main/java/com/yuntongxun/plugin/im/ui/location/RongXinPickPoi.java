package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The pin at the map's centre, which marks the point picked by moving the map: it hops
 * (mPointTranslate) when the map is let go and keeps the new centre.
 */
public class RongXinPickPoi extends ImageView {

    public final Animation mPointTranslate;
    private double mLatitude;
    private double mLongitude;

    public RongXinPickPoi(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPointTranslate = new TranslateAnimation(0, 0, 0, -20 * getResources().getDisplayMetrics().density);
        mPointTranslate.setDuration(200);
        mPointTranslate.setRepeatCount(1);
        mPointTranslate.setRepeatMode(Animation.REVERSE);
    }

    public void setLocationArrow(int resId) {
        setImageResource(resId);
    }

    public void setNewMapCenter(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }
}
