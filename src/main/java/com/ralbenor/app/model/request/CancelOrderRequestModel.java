package com.ralbenor.app.model.request;

/**
 * Wraps one orderId string set by the constructor.
 */
public class CancelOrderRequestModel {
    public String orderId;

    public CancelOrderRequestModel(String orderId) {
        this.orderId = orderId;
    }
}
