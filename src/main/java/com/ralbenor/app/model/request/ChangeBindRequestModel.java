package com.ralbenor.app.model.request;

/**
 * Holds newmobile, checkcode and memberId as public strings. The constructor takes them in that
 * order, with the member last.
 */
public class ChangeBindRequestModel {
    public String newmobile;
    public String checkcode;
    public String memberId;

    public ChangeBindRequestModel(String newmobile, String checkcode, String memberId) {
        this.newmobile = newmobile;
        this.checkcode = checkcode;
        this.memberId = memberId;
    }
}
