package com.ralbenor.app.model.request;

/**
 * Holds houseId, type and page as public strings, with page kept as text. The constructor does no
 * checks.
 */
public class BillManagerRequestModel {
    public String houseId;
    public String type;
    public String page;

    public BillManagerRequestModel(String houseId, String type, String page) {
        this.houseId = houseId;
        this.type = type;
        this.page = page;
    }
}
