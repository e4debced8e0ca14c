/*
 * Collects every house-search filter as a string, from keyword and location to price, layout,
 * features, sort and time, for one page of search results.
 */
package com.ralbenor.app.model.request;

/**
 * 搜索列表请求
 */
public class SearchListRequestModel {

    public String fineQualityFlag; //是否精品房
    public String houseSearch; //关键字搜索
    public String cityName; //城市
    public String region; //地区
    public String page; //页数
    public String type; //合租整租 0=合租 1=整租
    public String feature; //特征
    public String price; //租金
    public String houseType; //房型
    public String lightSpot; //亮点
    public String area; //面积
    public String sort; //排序
    public String timeLimit; //时间

    /**
     * The constructor takes thirteen strings in field order; because the types all match, a
     * misplaced argument compiles and silently lands in the wrong filter, so keep call sites
     * aligned with this order.
     */
    public SearchListRequestModel(String fineQualityFlag, String houseSearch, String cityName, String region, String page, String type, String feature, String price, String houseType, String lightSpot, String area, String sort, String timeLimit) {
        this.fineQualityFlag = fineQualityFlag;
        this.houseSearch = houseSearch;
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
