package com.ralbenor.app.model.request;

/**
 * Wraps one serverApplyId string set by the constructor.
 */
public class CancelServiceRequestModel {
    public String serverApplyId;

    public CancelServiceRequestModel(String serverApplyId) {
        this.serverApplyId = serverApplyId;
    }
}
