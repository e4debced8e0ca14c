/*
 * Shows the address and coordinates of a received location as a vertical header. It inflates its
 * own rx_poi_header layout as children and fills both text views in setLocation.
 */
package com.yuntongxun.plugin.im.ui.location;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * The head of a received location: its address and its coordinates.
 */
public class RXPoiHeaderView extends LinearLayout {

    private final TextView mAddress;
    private final TextView mCoordinates;

    public RXPoiHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this view must come before the findViewById calls below, which search the
        // children it adds.
        inflate(context, R.layout.rx_poi_header, this);
        mAddress = (TextView) findViewById(R.id.poi_header_address);
        mCoordinates = (TextView) findViewById(R.id.poi_header_coordinates);
    }

    public void setLocation(double latitude, double longitude, String address) {
        mAddress.setText(address);
        // Latitude and then longitude are passed, in that order, as the format arguments of the
        // location_coordinates string.
        mCoordinates.setText(getContext().getString(R.string.location_coordinates, latitude, longitude));
    }
}
