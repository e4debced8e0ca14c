package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 账单管理接口
 */
public class BillManagerResponseModel extends ErrorModel {

    public List<BillManagerInfo> OwnerBillEntity;
    public int pageTotal;

    public class BillManagerInfo{
        public String billId; //业主账号id
        public String orderId; //订单id
        public String amountFPayment; //首次支付金额
        public String aggregateAmount; //累计金额
        public String bargainMoney; //成交金额
        /**
         * defaultState is 0 for overdue, so a zero here is the warning case, not the normal one.
         */
        public String defaultState; //逾期状态 0=逾期 1=正常
        public String dateOfPayment; //最后支付时间
        /**
         * Adds 1 for unpaid ahead of the shared 2 and 3 codes.
         */
        public String paymentStatus; //支付状态 1=未支付 2=待支付 3=已支付
        public String preCharge; //预充值
        public String updTime; //修改时间
        public String delFlag; //删除标识
        public String createTime; //创建时间
        public String draweeId; //开票方id
        public String draweeall; //开票方（全部）
        public String payRentType; //付款类型 0=银联支付 1=支付宝 2=网银
        public String drawee; //开票方
    }
}
