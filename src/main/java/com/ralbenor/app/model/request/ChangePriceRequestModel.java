package com.ralbenor.app.model.request;

/**
 * Holds houseId, memberId and rentpay as public strings. rentpay stays text and is not parsed as
 * an amount.
 */
public class ChangePriceRequestModel {
    public String houseId;
    public String memberId;
    public String rentpay;

    public ChangePriceRequestModel(String houseId, String memberId, String rentpay) {
        this.houseId = houseId;
        this.memberId = memberId;
        this.rentpay = rentpay;
    }
}
