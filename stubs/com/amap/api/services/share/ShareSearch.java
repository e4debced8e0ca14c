package com.amap.api.services.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonSharePoint;

/**
 * Stand-in for the AMap share-link service: a location's link is made here, with no server, as a
 * "geo:" URI (latitude,longitude, and the name as the query's label), and handed to the listener on
 * the main thread with AMapException.CODE_AMAP_SUCCESS, no error.
 */
public class ShareSearch {

    public interface OnShareSearchListener {

        void onPoiShareUrlSearched(String url, int errorCode);

        void onLocationShareUrlSearched(String url, int errorCode);

        void onNaviShareUrlSearched(String url, int errorCode);

        void onBusRouteShareUrlSearched(String url, int errorCode);

        void onWalkRouteShareUrlSearched(String url, int errorCode);

        void onDrivingRouteShareUrlSearched(String url, int errorCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnShareSearchListener mListener;

    public ShareSearch(Context context) {
    }

    public void setOnShareSearchListener(OnShareSearchListener listener) {
        mListener = listener;
    }

    public void searchLocationShareUrlAsyn(LatLonSharePoint point) {
        String position = point.getLatitude() + "," + point.getLongitude();
        String url = "geo:" + position + "?q=" + position
                + (point.getSharePointName() == null ? "" : "(" + Uri.encode(point.getSharePointName()) + ")");
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onLocationShareUrlSearched(url, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
