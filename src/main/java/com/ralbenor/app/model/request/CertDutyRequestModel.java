package com.ralbenor.app.model.request;

/**
 * Holds memberId and two URL strings, skillAssUrl and skillAssUrl1, as public fields set in
 * constructor order.
 */
public class CertDutyRequestModel {
    public String memberId;
    public String skillAssUrl;
    public String skillAssUrl1;


    public CertDutyRequestModel(String memberId, String skillAssUrl, String skillAssUrl1) {
        this.memberId = memberId;
        this.skillAssUrl = skillAssUrl;
        this.skillAssUrl1 = skillAssUrl1;
    }
}
