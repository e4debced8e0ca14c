/*
 * Wraps one user id to request that user's personal information.
 */
package com.ralbenor.app.model.request;

/**
 * 获取个人信息请求
 */
public class MyInfoRequestModel {

    public String memberInfoId; //用户id

    public MyInfoRequestModel(String memberInfoId) {
        this.memberInfoId = memberInfoId;
    }
}
