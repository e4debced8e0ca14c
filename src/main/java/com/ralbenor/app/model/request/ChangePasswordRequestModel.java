package com.ralbenor.app.model.request;

/**
 * Holds oldpass, memberInfoId, newpass and newpasswordconfirm as strings. The constructor does not
 * compare newpass with newpasswordconfirm.
 */
public class ChangePasswordRequestModel {
    public String oldpass;
    public String memberInfoId;
    public String newpass;
    public String newpasswordconfirm;

    public ChangePasswordRequestModel(String oldpass, String memberInfoId, String newpass, String newpasswordconfirm) {
        this.oldpass = oldpass;
        this.memberInfoId = memberInfoId;
        this.newpass = newpass;
        this.newpasswordconfirm = newpasswordconfirm;
    }
}
