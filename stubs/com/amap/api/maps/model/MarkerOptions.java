package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map's marker description: where the marker goes.
 */
public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
