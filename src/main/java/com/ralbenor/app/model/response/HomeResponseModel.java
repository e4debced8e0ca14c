package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 首页列表接口
 */
public class HomeResponseModel extends ErrorModel {

    public List<RecommendList>  entireList; //推荐列表
    public List<HotAreaList> regionList; //热门区域
    public List<JointRendList> shareList; //合租集合

    /**
     * JointRendList and RecommendList hold the same fields, with parentId and bathroom in swapped
     * order. They are separate types, so a value of one cannot be passed as the other.
     */
    public class JointRendList{
        public String sorceId; //房源id
        public String room; //室
        public String area; //面积
        public String houseTitle; //挂名名称
        public String kitchen; //厨
        public String livingroom; //厅
        public String rentType; //整租或合租
        public String bathroom; //卫
        public String parentId; //是否是父亲房id 1=是 2=不是
        /**
         * price is text; parse it before sorting the list.
         */
        public String price; //金额
        public String houseImage; //图片
        public String rentTypeName; //租赁类型名称
    }

    public class RecommendList{
        public String sorceId; //房源id
        public String room; //室
        public String area; //面积
        public String houseTitle; //挂名名称
        public String kitchen; //厨
        public String livingroom; //厅
        public String rentType; //整租或合租
        public String parentId; //是否是父亲房id 1=是 2=不是
        public String bathroom; //卫
        public String price; //金额
        public String houseImage; //图片
        public String rentTypeName; //查看全名字
    }

    public class HotAreaList{
        public String hotRegionId; //热门区域id
        public String hotRegionName; //热门区域名称
        public String hotRegionUrl; //热门区域图片
        public String feature; //区域描述
    }
}
