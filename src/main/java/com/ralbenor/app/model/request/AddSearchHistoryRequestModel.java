/*
 * Pairs phoneId with searchContent as public strings set by the constructor.
 */
package com.ralbenor.app.model.request;

public class AddSearchHistoryRequestModel {
    public String phoneId;
    public String searchContent;

    public AddSearchHistoryRequestModel(String phoneId, String searchContent) {
        this.phoneId = phoneId;
        this.searchContent = searchContent;
    }
}
