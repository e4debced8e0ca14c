/*
 * One page of rent orders in rentOrderList, with an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class OrderResponseModel extends ErrorModel {
    public List<OrderInfo> rentOrderList;
    public int pageTotal;

    /**
     * Each money-like field here, such as earnestMoney, rentMoney, payMoney and totalMoney, is a
     * String, so totals or comparisons require parsing. States such as earnestPayState are Strings
     * too.
     */
    public class OrderInfo{
        public String applyId;
        public String bargainMoney;
        public String earnestEffectiveTime;
        public String earnestMoney;
        public String earnestOrderState;
        public String earnestPayState;
        public String houseId;
        public String houseTitle;
        public String imageUrl;
        public String memberId;
        public String orderType;
        public String parentId;
        public String payMoney;
        public String preCharge;
        public String referralCode;
        public String rentMoney;
        public String rentOrderId;
        public String rentType;
        public String totalMoney;
    }
}
