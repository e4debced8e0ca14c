package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 申请记录接口
 */
public class ChangePriceRecordResponseModel extends ErrorModel {

    public List<ChangePriceInfo> rentAdjustment;
    public int pageTotal; //总页数

    public class ChangePriceInfo{
        public String rentAdjustmentId; //租赁调整id
        public String membeId; //业主id
        public String houseId; //房子id
        /**
         * rentPay is the requested rent as text; parse it before comparing with a current price.
         */
        public String rentPay; //改变租金
        /**
         * Codes count from 0, one lower than applyState in ApplyRecordResponseModel, where 1 means
         * unprocessed.
         */
        public String rentState; //申请状态(0=未处理1=同意 2=拒绝)
        public String createTime; //提交时间
        public String houseName; //房型
        public String build; //楼数
        public String unit; //单元/公寓
        public String room; //室
        public String livingroom; //厅
        public String bathroom; //卫
        public String kitchen; //是否开放式厨房
        public String area; //面积
        public String isIndepBathroom; //是否独卫
        public String isBigSpace; //是否大开间
        public String isMainBedroom; //是否主卧
        public String isIndepBalcony; //是否独立阳台
        public String floor; //楼层
        public String totalFloor; //总楼层
        public String roadInfo; //路址
        public String imageUrl; //图片
        public String houseTitle1; //户型名称
    }
}
