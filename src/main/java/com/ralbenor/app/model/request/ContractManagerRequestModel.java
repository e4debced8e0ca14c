package com.ralbenor.app.model.request;

/**
 * Holds memberId, memberType and page as public strings, with page kept as text.
 */
public class ContractManagerRequestModel {
    public String memberId;
    public String memberType;
    public String page;

    public ContractManagerRequestModel(String memberId, String memberType, String page) {
        this.memberId = memberId;
        this.memberType = memberType;
        this.page = page;
    }
}
