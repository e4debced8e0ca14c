package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location result: a position with the place names the setting gave (see
 * AMapLocationClient), or an error code other than 0 with its reason. Parts the setting does not
 * give (country, province, codes, point of interest) are empty.
 */
public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String city;
    private final String district;
    private final String address;
    private final AMapLocationQualityReport locationQualityReport = new AMapLocationQualityReport();

    AMapLocation(double latitude, double longitude, String city, String district, String address) {
        super("setting");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = 0;
        this.errorInfo = "";
        this.city = city;
        this.district = district;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("setting");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = "";
        this.district = "";
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    public int getLocationType() {
        return 0;
    }

    public int getSatellites() {
        return 0;
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return "";
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return locationQualityReport;
    }
}
