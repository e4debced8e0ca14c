package com.ralbenor.app.model.request;

/**
 * Holds bankCardId, bankCardNo and bankCardName as public strings. Unlike BindBankRequestModel, it
 * carries no member id.
 */
public class ChangeBindBankRequestModel {
    public String bankCardId;
    public String bankCardNo;
    public String bankCardName;

    public ChangeBindBankRequestModel(String bankCardId, String bankCardNo, String bankCardName) {
        this.bankCardId = bankCardId;
        this.bankCardNo = bankCardNo;
        this.bankCardName = bankCardName;
    }
}
