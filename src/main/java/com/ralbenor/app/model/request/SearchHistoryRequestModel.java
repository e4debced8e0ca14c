/*
 * Wraps a phone serial id to request the search history for that device.
 */
package com.ralbenor.app.model.request;

/**
 * 搜索历史请求
 */
public class SearchHistoryRequestModel {

    public String phoneId; //手机serial编号

    public SearchHistoryRequestModel(String phoneId) {
        this.phoneId = phoneId;
    }
}
