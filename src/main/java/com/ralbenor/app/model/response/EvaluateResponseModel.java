package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 评价接口
 */
public class EvaluateResponseModel extends ErrorModel {

    public List<EvaluateInfo> queryComment;

    public int pageTotal; //总页数

    public class EvaluateInfo {
        public String orderId; //订单id
        public String houseTitle; //房间名子
        public String rentType; //整租或合租
        public String area; //面积
        public String room; //室
        /**
         * Both livingRoom/bathRoom and livingroom/bathroom exist as separate fields, so check
         * which pair is filled.
         */
        public String livingRoom; //厅
        public String bathRoom; //卫
        public String livingroom;
        public String bathroom;
        public String kitchen; //厨
        public String floor; //楼层
        public String totalFloor; //总楼层
        public String isIndepBathroom; //是否独卫
        public String isBigSpace; //是否大开间
        public String isMainBedroom; //是否主卧
        public String isIndepBalcony; //是否独立阳台
        public String roadInfo; //路牌号
        public String imageUrl; //图片
        /**
         * rentMoney and price are separate strings; neither is derived from the other here.
         */
        public String rentMoney; //租金
        public String price;
        public String memberId; //评价人idid
        public String commentStart; //星星等级
        public String parentId; //是否是父类房源 1=父 2=子
        public String houseId; //房源id
    }

}
