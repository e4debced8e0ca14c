package com.ralbenor.app.model.request;

/**
 * Wraps one memberId string set by the constructor.
 */
public class CheckServiceRequestModel {
    public String memberId;

    public CheckServiceRequestModel(String memberId) {
        this.memberId = memberId;
    }
}
