package com.ralbenor.app.model.request;

/**
 * Holds memberId, type and page as strings, so even the page number is carried as text.
 */
public class ApplyRecordHomeRequestModel {
    public String memberId;
    public String type;
    public String page;

    public ApplyRecordHomeRequestModel(String memberId, String type, String page) {
        this.memberId = memberId;
        this.type = type;
        this.page = page;
    }
}
