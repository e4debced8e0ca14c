/*
 * Reports a show flag and the remaining countdown days for a bill, beside the inherited status
 * fields.
 */
package com.ralbenor.app.model.response;

/**
 * 查询账单状态接口
 */
public class CheckBillStatusResponseModel extends ErrorModel {

    public CheckBillStatusInfo statusInfo;

    public class CheckBillStatusInfo{
        public boolean status; //true展示 false 不展示
        public String day; //倒计时剩余天数
    }
}
