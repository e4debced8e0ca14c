package com.amap.api.location;

/**
 * Stand-in for the AMap location quality report. The stand-in client's position comes from a
 * setting, not from Wi-Fi, GPS or the network, so none of them took part: Wi-Fi off, GPS status 0,
 * no satellites, no network, no time spent.
 */
public class AMapLocationQualityReport {

    public boolean isWifiAble() {
        return false;
    }

    public int getGPSStatus() {
        return 0;
    }

    public int getGPSSatellites() {
        return 0;
    }

    public String getNetworkType() {
        return "";
    }

    public long getNetUseTime() {
        return 0;
    }
}
