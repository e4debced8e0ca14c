package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 我的账单房源信息接口
 */
public class BillHouseResponseModel extends ErrorModel{

    public List<BillHouseInfo> LaoHouseDTO;
    public int pageTotal;

    public class BillHouseInfo{
        public String tenantId; //租客住id
        public String houseId; //房子id
        /**
         * Same name as RentOutHouseRequestModel.entrustType but different codes: here 2 means
         * listed and 3 delisted.
         */
        public String entrustType; //房源状态 1 新建= 2 上架 3 下架
        public String memberPhone; //租户手机号
        public String userName; //租户名字
        public String houseImg; //房源图片
        public String area; //面积
        public String room; //几室
        public String floor; //几楼
        public String totalFloor; //总楼层
        public String livingroom; //客厅
        public String bathroom; //卫生间
        public String kitchen; //厨房
        public String rentStatus; //房源状态 1整租 2 主卧 3次卧 4 合租
        /**
         * endtime is text; compare dates only after parsing.
         */
        public String endtime; //到期时间
        public String houseTitle; //房源名称
        public String placeCode; //位置编码
        public String orderId; //订单id
    }
}
