package com.ralbenor.app.model.request;

/**
 * Pairs parentId with a page string, both set by the constructor.
 */
public class EntrustJointRequestModel {
    public String parentId;
    public String page;

    public EntrustJointRequestModel(String parentId, String page) {
        this.parentId = parentId;
        this.page = page;
    }
}
