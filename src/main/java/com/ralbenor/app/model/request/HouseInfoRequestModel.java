package com.ralbenor.app.model.request;

/**
 * Holds houseId, parentId, rentType and memberId as public strings, each stored by the constructor
 * exactly as passed.
 */
public class HouseInfoRequestModel {
    public String houseId;
    public String parentId;
    public String rentType;
    public String memberId;

    public HouseInfoRequestModel(String houseId, String parentId, String rentType, String memberId) {
        this.houseId = houseId;
        this.parentId = parentId;
        this.rentType = rentType;
        this.memberId = memberId;
    }
}
