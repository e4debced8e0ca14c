/*
 * Carries keyword, location, price, layout, feature, sort and time filters, plus a user id, as
 * strings for one page of task-center results.
 */
package com.ralbenor.app.model.request;

/**
 * 任务中心请求
 */
public class TaskCenterRequestModel {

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
    public String memberId; //用户id

    /**
     * The thirteen string arguments follow field order, with memberId last; unlike the search-list
     * request there is no quality flag first, so arguments copied from one call to the other shift
     * by one position.
     */
    public TaskCenterRequestModel(String houseSearch, String cityName, String region, String page, String type, String feature, String price, String houseType, String lightSpot, String area, String sort, String timeLimit, String memberId) {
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
        this.memberId = memberId;
    }
}
