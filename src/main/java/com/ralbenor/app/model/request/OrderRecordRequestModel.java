/*
 * Carries a user id, a status filter and a page value for an order-record request, all as plain
 * strings.
 */
package com.ralbenor.app.model.request;

/**
 * 接口请求
 */
public class OrderRecordRequestModel {

    public String memberId; //用户id
    public String status; //""为默认值
    public String page; //每页数据

    public OrderRecordRequestModel(String memberId, String status, String page) {
        this.memberId = memberId;
        this.status = status;
        this.page = page;
    }
}
