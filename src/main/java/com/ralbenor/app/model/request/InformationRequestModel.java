package com.ralbenor.app.model.request;

/**
 * Holds page and type as ints, unlike the string page fields in the other request models of this
 * package.
 */
public class InformationRequestModel {
    public int page;
    public int type;

    public InformationRequestModel(int page, int type) {
        this.page = page;
        this.type = type;
    }
}
