package com.ralbenor.app.model.request;

/**
 * Holds houseId, memberId, password and type as public strings, assigned by the constructor with
 * no checks on any of them.
 */
public class ChangeLockPasswordRequestModel {
    public String houseId;
    public String memberId;
    public String password;
    public String type;

    public ChangeLockPasswordRequestModel(String houseId, String memberId, String password, String type) {
        this.houseId = houseId;
        this.memberId = memberId;
        this.password = password;
        this.type = type;
    }
}
