/*
 * Groups the four ids a signing request needs: application, tenant, order and house.
 */
package com.ralbenor.app.model.request;

/**
 * 实签请求
 */
public class RentRequestModel {

    public String applyId; //申请id
    public String tenantId; //租户id
    public String orderId; //订单id
    public String houseId; //房子id

    /**
     * All four ids are strings, so the compiler does not check their order.
     */
    public RentRequestModel(String applyId, String tenantId, String orderId, String houseId) {
        this.applyId = applyId;
        this.tenantId = tenantId;
        this.orderId = orderId;
        this.houseId = houseId;
    }
}
