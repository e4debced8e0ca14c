package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density-independent sizes (dp) in pixels.
 */
public class DensityUtil {

    /** Pixels per dp on context's screen. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** dp in pixels on context's screen. */
    public static int fromDPToPix(Context context, int dp) {
        return Math.round(dp * getDensity(context));
    }

    /** dp in pixels on the device's screen. */
    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
