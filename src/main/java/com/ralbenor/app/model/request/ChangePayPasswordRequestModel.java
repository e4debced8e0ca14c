package com.ralbenor.app.model.request;

/**
 * Holds memberId, oldPayPassword and the replacement payPassword as public strings, with no checks
 * in the constructor.
 */
public class ChangePayPasswordRequestModel {
    public String memberId;
    public String oldPayPassword;
    public String payPassword;

    public ChangePayPasswordRequestModel(String memberId, String oldPayPassword, String payPassword) {
        this.memberId = memberId;
        this.oldPayPassword = oldPayPassword;
        this.payPassword = payPassword;
    }
}
