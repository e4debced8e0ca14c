package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 申请首页接口
 */
public class ApplyRecordHomeResponseModel extends ErrorModel {

    public List<ApplyRecordHomeInfo> SelectApplyDto;
    /**
     * pageTotal is an int and defaults to 0; every per-entry value, flags included, is a String.
     */
    public int pageTotal;

    public class ApplyRecordHomeInfo{
        public String applyId; //申请id
        public String orderId; //订单id
        public String leaseId; //租赁id
        public String houseTitle; //房型
        public String monthlyPay; //金额
        public String area; //面积
        public String room; //室
        public String floor; //楼层
        public String totalFloor; //总楼层
        public String isIndepBathroom; //是否独卫
        public String isBigSpace; //是否大开间
        public String isMainBedroom; //是否主卧
        public String isIndepBalcony; //是否独立阳台
        public String rentType; //合租或整租
        /**
         * Codes differ from RentManagerRequestModel.applyType: here 4 means sublet and 3 means
         * rent adjustment.
         */
        public String applyType; //类型 1=退租 2=调房型 3=调租金 4=转租
        public String livingroom; //几房几厅
        public String bathroom; //几卫
        public String kitchen; //是否开放式厨房
        public String roadInfo; //路牌图
        public String applyStatus; //申请状态 0=撤回 1=未处理 2=同意 3=拒绝
        public String sorceId;
        public String imageUrl; //图片
        public String isFinish; //是否定向招租 1=是 2=否
    }
}
