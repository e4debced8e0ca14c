package com.amap.api.location;

/**
 * Stand-in for the AMap location listener: told each position (or failure) the client reports.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
