/*
 * Pairs a house id with a user id to look up a password for that house.
 */
package com.ralbenor.app.model.request;

/**
 * 查询密码请求
 */
public class SelectPasswordRequestModel {

    public String houseId; //房屋id
    public String memberId; //用户id

    public SelectPasswordRequestModel(String houseId, String memberId) {
        this.houseId = houseId;
        this.memberId = memberId;
    }
}
