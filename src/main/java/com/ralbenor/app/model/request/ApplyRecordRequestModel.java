package com.ralbenor.app.model.request;

/**
 * Holds memberId, applyType and page as public strings set in constructor order, with page kept as
 * text rather than a number.
 */
public class ApplyRecordRequestModel {
    public String memberId;
    public String applyType;
    public String page;

    public ApplyRecordRequestModel(String memberId, String applyType, String page) {
        this.memberId = memberId;
        this.applyType = applyType;
        this.page = page;
    }
}
