/*
 * Holds an owner id, a page value and a house id for a my-houses query.
 */
package com.ralbenor.app.model.request;

/**
 * 我的房源请求
 */
public class SelectMyHouseRequestModel {

    /**
     * These fields are private and set only in the constructor; no shown code changes them
     * afterwards.
     */
    private String memberId;
    private String page;
    private String houseId;

    public SelectMyHouseRequestModel(String memberId, String page, String houseId) {
        this.memberId = memberId;
        this.page = page;
        this.houseId = houseId;
    }
}
