package com.ralbenor.app.model.request;

/**
 * Holds mobile, checkCode, newpassword and newpasswordconfirm as strings. The constructor stores
 * both password copies without comparing them.
 */
public class ForgotPasswordRequestModel {
    public String mobile;
    public String checkCode;
    public String newpassword;
    public String newpasswordconfirm;

    public ForgotPasswordRequestModel(String mobile, String checkCode, String newpassword, String newpasswordconfirm) {
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.newpassword = newpassword;
        this.newpasswordconfirm = newpasswordconfirm;
    }
}
