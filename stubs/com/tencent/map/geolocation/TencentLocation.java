package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location result: a position in degrees, its accuracy in metres (0: the
 * setting's position is exact) and its address.
 */
public class TencentLocation {

    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String address;

    TencentLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return 0;
    }

    public String getAddress() {
        return address;
    }
}
