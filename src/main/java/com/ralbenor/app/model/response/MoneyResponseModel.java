/*
 * Wraps one wallet record; every field, including walletMoney, is a String, so arithmetic requires
 * parsing.
 */
package com.ralbenor.app.model.response;

public class MoneyResponseModel extends ErrorModel {
    public MoneyInfo walletEntity;

    public class MoneyInfo{
        public String createTime;
        public String delFlag;
        public String memberId;
        public String paymentPassword;
        public String walletId;
        public String walletMoney;
    }
}
