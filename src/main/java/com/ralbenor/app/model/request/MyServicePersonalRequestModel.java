/*
 * Pairs a user id with a page value to request one page of that user's customer-service records.
 */
package com.ralbenor.app.model.request;

/**
 * 我的客服详情请求
 */
public class MyServicePersonalRequestModel {

    public String memberId; //用户详情
    public String page; //记录条数

    public MyServicePersonalRequestModel(String memberId, String page) {
        this.memberId = memberId;
        this.page = page;
    }
}
