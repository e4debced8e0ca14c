package com.ralbenor.app.model.request;

/**
 * Carries twelve filter and paging values, from hotRegionId and cityName to sort and timeLimit,
 * all as public strings set by the constructor.
 */
public class HotRegionRequestModel {
    public String hotRegionId;
    public String cityName;
    public String region;
    public String page;
    public String type;
    public String feature;
    public String price;
    public String houseType;
    public String lightSpot;
    public String area;
    public String sort;
    public String timeLimit;

    /**
     * Every parameter is a String, so a swapped pair still compiles. Callers must follow this
     * exact order of twelve arguments.
     */
    public HotRegionRequestModel(String hotRegionId, String cityName, String region, String page, String type, String feature, String price, String houseType, String lightSpot, String area, String sort, String timeLimit) {
        this.hotRegionId = hotRegionId;
        this.cityName = cityName;
        this.region = region;
        this.page = page;
        this.type = type;
        this.feature = feature;
        this.price = price;
        this.houseType = houseType;
        this.lightSpot = lightSpot;
        this.area = area;
        this.sort = sort;
        this.timeLimit = timeLimit;
    }
}
