package com.ralbenor.app.model.request;

/**
 * Holds a member's id and name with a bank card number and card name, all as public strings set by
 * the constructor without checks.
 */
public class BindBankRequestModel {
    public String memberId;
    public String memberName;
    public String bankCardNo;
    public String bankCardName;

    public BindBankRequestModel(String memberId, String memberName, String bankCardNo, String bankCardName) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.bankCardNo = bankCardNo;
        this.bankCardName = bankCardName;
    }
}
