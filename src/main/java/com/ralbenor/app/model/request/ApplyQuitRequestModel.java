package com.ralbenor.app.model.request;

/**
 * Holds memberId, houseId and applyType as public strings. The constructor takes memberId before
 * houseId.
 */
public class ApplyQuitRequestModel {
    public String memberId;
    public String houseId;
    public String applyType;

    public ApplyQuitRequestModel(String memberId, String houseId, String applyType) {
        this.memberId = memberId;
        this.houseId = houseId;
        this.applyType = applyType;
    }
}
