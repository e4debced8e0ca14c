package com.amap.api.services.core;

/**
 * Stand-in for the AMap share point: a position in degrees with its name.
 */
public class LatLonSharePoint {

    private final double latitude;
    private final double longitude;
    private final String sharePointName;

    public LatLonSharePoint(double latitude, double longitude, String sharePointName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.sharePointName = sharePointName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSharePointName() {
        return sharePointName;
    }
}
