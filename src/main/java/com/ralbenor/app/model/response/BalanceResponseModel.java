package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 结余账单接口
 */
public class BalanceResponseModel extends ErrorModel {

    public List<BalanceModel> OwnerMeterBillEntity;
    public int  pageTotal;

    public class BalanceModel{
        public String ownerMeterbillId; //房东抄表结余账单id
        public String ownerId; //业主id
        public String payTime; //交周时间
        public String useMoney; //结余使用金额
        public String returnMoney; //退房租金
        /**
         * returnStatue counts from 0, unlike the status codes beside it, which start at 1.
         */
        public String returnStatue; //退款状态 0=待退款 1=退款完成
        public String orderId; //订单id
        public String houseId; //房子id
        /**
         * paymentStatus and billState list the same three codes but are separate strings.
         */
        public String paymentStatus; //支付状态 1 待处理 2.待支付 3.已支付
        public String billState; //1待处理 2.待支付 3.已支付"
        public String totalMoney; //结余总金额
        public String delFlag; //删除标识
        public String createTime; //创建时间
        public String updTime; //修改时间
        public String version; //版本
    }
}
