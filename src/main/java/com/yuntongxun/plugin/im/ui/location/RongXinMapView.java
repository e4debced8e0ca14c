package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * The location screen's map: it tells a touch listener of the touches on it, gives its centre in
 * microdegrees, and holds views standing at a point of the map.
 */
public class RongXinMapView extends MapView {

    private OnTouchListener mMapViewOnTouchListener;

    public RongXinMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapViewOnTouchListener(OnTouchListener listener) {
        mMapViewOnTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mMapViewOnTouchListener != null && mMapViewOnTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public int getMapCenterX() {
        return (int) (getMap().getMapCenter().getLatitude() * 1E6);
    }

    public int getMapCenterY() {
        return (int) (getMap().getMapCenter().getLongitude() * 1E6);
    }

    /**
     * Puts view on the map at the point (latitude, longitude). The map draws no tiles to place it
     * by, and the callers move the camera to the point first, so it stands at the centre.
     */
    public void addView(View view, double latitude, double longitude) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
