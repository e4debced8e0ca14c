/*
 * Carries longitude, latitude, city and user id to request nearby house listings.
 */
package com.ralbenor.app.model.request;

/**
 * 附近房源请求
 */
public class NearbyHouseRequestModel {

    /**
     * Coordinates are kept as strings, so no numeric range is checked here.
     */
    public String longitude; //经度
    public String latitude; //纬度
    public String city; //城市 ""为默认值
    public String memberId; //用户id

    public NearbyHouseRequestModel(String longitude, String latitude, String city, String memberId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.memberId = memberId;
    }
}
