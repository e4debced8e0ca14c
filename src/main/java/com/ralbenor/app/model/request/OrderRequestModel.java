/*
 * Requests one page of an owner's bills filtered by payment state, which is passed as a string
 * code.
 */
package com.ralbenor.app.model.request;

/**
 * 我的账单请求
 */
public class OrderRequestModel {

    public String memberId; //业主id
    public String payState; //账单状态 2=待支付 3=已支付
    public String page; //每页数据

    public OrderRequestModel(String memberId, String payState, String page) {
        this.memberId = memberId;
        this.payState = payState;
        this.page = page;
    }
}
