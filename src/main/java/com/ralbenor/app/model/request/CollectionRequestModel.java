package com.ralbenor.app.model.request;

/**
 * Pairs memberId and houseId as public strings set by the constructor, with the member first.
 */
public class CollectionRequestModel {
    public String memberId;
    public String houseId;

    public CollectionRequestModel(String memberId, String houseId) {
        this.memberId = memberId;
        this.houseId = houseId;
    }
}
