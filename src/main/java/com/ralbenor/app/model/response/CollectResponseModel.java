package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 收藏接口
 */
public class CollectResponseModel extends ErrorModel {

    public List<CollectInfo> collect;
    public int     pageTotal; //总页数

    public class CollectInfo{
        public String collectId; //收藏记录id
        public String memberId; //用户id
        public String parentId; //是否是父亲房id 1=是 2=不是
        public String houseId; //房子id
        public String houseName; //房型
        public String rentType; //整租或合租
        public String area; //面积
        public String room; //室
        /**
         * Spelled livingRoom and bathRoom here, while HomeResponseModel and others use lower case,
         * so copy these fields by hand.
         */
        public String livingRoom; //厅
        public String bathRoom; //卫
        public String kitchen; //厨
        public String floor; //楼层
        public String totalFloor; //总楼层
        public String isIndepBathroom; //是否独卫
        public String isBigSpace; //是否大开间
        public String isMainBedroom; //是否主卧
        public String isIndepBalcony; //是否独立阳台
        public String roadInfo; //路牌号
        public String imageUrl; //图片
        public String rentState; //状态 1 空置（在租公寓炒房显示） 2、出租 3、解约中5.未招租6、到期衔接中
        /**
         * monthlyPay is text; parse it before sorting by rent.
         */
        public String monthlyPay; //月租金
        public String delFlag; //删除标识
    }
}
