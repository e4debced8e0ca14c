/*
 * Pairs an owner id with a page value to request one page of fund details.
 */
package com.ralbenor.app.model.request;

/**
 * 资金明细请求
 */
public class MoneyDetailRequestModel {

    public String memberId; //业主id
    public String page; //每页数据

    public MoneyDetailRequestModel(String memberId, String page) {
        this.memberId = memberId;
        this.page = page;
    }
}
