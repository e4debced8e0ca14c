package com.ralbenor.app.model.request;

/**
 * Pairs memberInfoId with a page string, both set by the constructor.
 */
public class IntegralRequestModel {
    public String memberInfoId;
    public String page;

    public IntegralRequestModel(String memberInfoId, String page) {
        this.memberInfoId = memberInfoId;
        this.page = page;
    }
}
