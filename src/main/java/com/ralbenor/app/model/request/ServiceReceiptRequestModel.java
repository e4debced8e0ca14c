/*
 * Wraps one service-application id to request its receipt.
 */
package com.ralbenor.app.model.request;

/**
 * 服务申请回执单
 */
public class ServiceReceiptRequestModel {

    public String serverApplyId; //服务申请id

    public ServiceReceiptRequestModel(String serverApplyId) {
        this.serverApplyId = serverApplyId;
    }
}
