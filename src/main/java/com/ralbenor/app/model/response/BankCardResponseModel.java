/*
 * Adds one bank-card record to the inherited status fields.
 */
package com.ralbenor.app.model.response;

/**
 * 银行卡税号信息接口
 */
public class BankCardResponseModel extends ErrorModel {

    public BankCardInfo bankCardDTO;

    /**
     * This is a non-static inner class, so creating it directly needs an enclosing response
     * instance.
     */
    public class BankCardInfo{
        public String bankCardId; //银行卡id
        public String memberId; //用户id
        public String bankCardName; //所属银行
        public String  bankCardNo; //银行卡号
        public String memberName; //持卡人姓名
    }
}
