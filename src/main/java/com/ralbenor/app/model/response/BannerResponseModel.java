/*
 * Returns a list of banner ads, each with an id, name, image path and link, beside the inherited
 * status fields.
 */
package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 轮播图接口
 */
public class BannerResponseModel extends ErrorModel{

    public List<BannerListModel> adverList;

    public class BannerListModel{
        public String adId; //id
        public String adName; //广告名称
        public String adImage; //图片路径
        public String adContent; //跳转链接
    }
}
