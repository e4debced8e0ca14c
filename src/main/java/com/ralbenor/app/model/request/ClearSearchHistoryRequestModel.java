package com.ralbenor.app.model.request;

/**
 * Wraps one phoneId string set by the constructor.
 */
public class ClearSearchHistoryRequestModel {
    public String phoneId;

    public ClearSearchHistoryRequestModel(String phoneId) {
        this.phoneId = phoneId;
    }
}
