package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 申请记录接口
 */
public class ApplyRecordResponseModel extends ErrorModel {

    /**
     * Entries arrive as text, so area, floors and room counts must be parsed before any
     * arithmetic.
     */
    public List<ApplyRecordInfo> HouseTypeAdjustment;
    public int pageTotal; //总页数

    public class ApplyRecordInfo{
        public String houseTypeAdjustmentId; //记录id
        public String houseId; //房子id
        public String houseName; //房型
        public String memberId; //用户id
        public String build; //楼数
        public String unit; //单元
        public String room; //室
        public String livingroom; //厅
        public String bathroom; //卫
        public String kitchen; //开放式厨房
        public String area; //面积
        public String isIndepBathroom; //是否独卫
        public String isBigSpace; //是否大开间
        public String isMainBedroom; //是否主卧
        public String isIndepBalcony; //是否独立阳台
        public String floor; //楼层
        public String totalFloor; //总楼层
        public String roadInfo; //路牌图
        public String createTime; //提交时间
        /**
         * applyState has no 0 code, unlike applyStatus in ApplyRecordHomeResponseModel, where 0
         * means withdrawn.
         */
        public String applyState;//申请状态 1=未处理 2=同意 3=拒绝
        public String adjType; //业主调房类型 1=调到在租公寓 2=普通调整
        public String houseTitle1; //挂名名称
        public String imageUrl; //图片
    }
}
