package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location client (a device): each startLocation reports one position to the
 * listener, on the main thread. The position is fixed by the system property "app.location", written
 * "latitude,longitude[,city[,district[,address]]]", e.g. "39.9087,116.3975,北京市,东城区,天安门";
 * without it the report is error code 1, no position.
 */
public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption;
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        AMapLocation location = locate();
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        });
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void stopLocation() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        String setting = System.getProperty("app.location");
        if (setting == null || setting.trim().isEmpty()) {
            return new AMapLocation(1, "no position set (system property app.location)");
        }
        String[] parts = setting.split(",");
        // Without needAddress the position comes without its place names.
        boolean needAddress = mOption == null || mOption.isNeedAddress();
        return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                needAddress ? part(parts, 2) : "", needAddress ? part(parts, 3) : "", needAddress ? part(parts, 4) : "");
    }

    private static String part(String[] parts, int index) {
        return parts.length > index ? parts[index].trim() : "";
    }
}
