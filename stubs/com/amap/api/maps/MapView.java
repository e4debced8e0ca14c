package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map view (a renderer): a plain grey area that holds its map (AMap). The
 * camera is kept across a saved instance state; pausing and resuming change nothing, as nothing is
 * drawn live; destroying drops the markers.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe5e3df);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.camera.zoom")) {
            map.target = new LatLng(savedInstanceState.getDouble("amap.camera.latitude"),
                    savedInstanceState.getDouble("amap.camera.longitude"));
            map.zoom = savedInstanceState.getFloat("amap.camera.zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.camera.latitude", map.target.latitude);
        outState.putDouble("amap.camera.longitude", map.target.longitude);
        outState.putFloat("amap.camera.zoom", map.zoom);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }
}
