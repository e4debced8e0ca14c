package com.tencent.lbssearch.object;

/**
 * Stand-in for the Tencent place search's point: latitude and longitude in degrees.
 */
public class Location {

    public float lat;
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
