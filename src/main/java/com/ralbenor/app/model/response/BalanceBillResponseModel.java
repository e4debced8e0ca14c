package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 结余账单明细
 */
public class BalanceBillResponseModel extends ErrorModel {

    public List<BalanceBillInfo> MeterBillEntity;
    public int pageTotal;

    /**
     * All amounts and readings are strings. "12.50" + "3" concatenates to "12.503", so parse both
     * before adding.
     */
    public class BalanceBillInfo{
        public String meterBillId; //水电费记录id
        public String orderId; //订单id
        public String houseTitle; //房源名称
        public String infDegree; //抄表度数
        public String preCharging; //预充值
        public String preChargingTotal; //预充值（总）
        public String meterBillMoney; //电表账单金额(全部)
        public String cleaningCharging; //清洗费
        public String waterMeterNo; //水表号
        public String eleMeterNo; //电表号
        public String gasMeterNo; //燃气表号
        /**
         * Uses the same 2 and 3 codes as OrderRequestModel.payState.
         */
        public String paymentStatus; //状态 2=待支付 3=已支付
        public String returnDeposit; //归还押金
        public String returnMoney; //退回租金
        public String returnType; //退款类型 1=租客发送退款 2=主动退款
        public String dateOfPayment; //计费日期
        public String updTime; //修改时间
        public String delFlag; //删除标识
        public String createTime; //创建时间
    }
}
