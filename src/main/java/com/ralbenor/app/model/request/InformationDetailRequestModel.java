package com.ralbenor.app.model.request;

/**
 * Wraps one informationId string set by the constructor.
 */
public class InformationDetailRequestModel {
    public String informationId;

    public InformationDetailRequestModel(String informationId) {
        this.informationId = informationId;
    }
}
