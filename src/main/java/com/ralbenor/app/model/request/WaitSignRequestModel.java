/*
 * Pairs a tenant id with a page value to request orders waiting to be signed.
 */
package com.ralbenor.app.model.request;

/**
 * 待签约订单记录请求
 */
public class WaitSignRequestModel {

    public String memberId; //租户id
    public String page; //每页数据

    public WaitSignRequestModel(String memberId, String page) {
        this.memberId = memberId;
        this.page = page;
    }
}
