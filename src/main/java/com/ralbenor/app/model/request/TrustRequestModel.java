/*
 * Pairs an owner id with a page value to request that owner's agency tasks.
 */
package com.ralbenor.app.model.request;

/**
 * 代办任务请求
 */
public class TrustRequestModel {

    public String memberId; //业主id
    public String page; //每页数据

    public TrustRequestModel(String memberId, String page) {
        this.memberId = memberId;
        this.page = page;
    }
}
