package com.ralbenor.app.model.request;

/**
 * Holds houseId, memberId and leasetype as public strings, stored by the constructor as given with
 * no checks.
 */
public class ApplyEntrustRequestModel {
    public String houseId;
    public String memberId;
    public String leasetype;

    public ApplyEntrustRequestModel(String houseId, String memberId, String leasetype) {
        this.houseId = houseId;
        this.memberId = memberId;
        this.leasetype = leasetype;
    }
}
