/*
 * One page of rent bill rows under RentBillEntity, with an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class RentBillResponseModel extends ErrorModel {
    public int pageTotal;
    public List<RentBillInfo> RentBillEntity;

    /**
     * Amounts such as aggregateAmount, amountFPayment and preCharge, and times such as
     * billingTime, are Strings, so any sum or date comparison must parse them first.
     */
    public class RentBillInfo{
        public String aggregateAmount;
        public String amountFPayment;
        public String bargainMoney;
        public String billId;
        public String billingTime;
        public String createTime;
        public String dateOfPayment;
        public String defaultState;
        public String delFlag;
        public String drawee;
        public String draweeId;
        public String draweeall;
        public String orderId;
        public String payRentType;
        public String paymentStatus;
        public String preCharge;
        public String prstate;
        public String updTime;
    }
}
