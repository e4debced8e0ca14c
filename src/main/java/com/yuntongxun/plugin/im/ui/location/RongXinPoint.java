package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.im.R;

/**
 * The marker of the place chosen from the list, standing on the map at that place.
 */
public class RongXinPoint extends ImageView {

    /** Whether the marker stands on the map. */
    public boolean mInitPoint;
    public RongXinMapView mRongXinMapView;

    public RongXinPoint(Context context, RongXinMapView mapView) {
        super(context);
        mRongXinMapView = mapView;
        setImageResource(R.drawable.location_on);
    }

    /** Takes the marker off the map. */
    public void remove() {
        mRongXinMapView.removeView(this);
        mInitPoint = false;
    }
}
