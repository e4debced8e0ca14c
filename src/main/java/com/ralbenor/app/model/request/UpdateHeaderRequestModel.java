/*
 * Sends a user id with an image URL to set that user's avatar.
 */
package com.ralbenor.app.model.request;

/**
 * 更新头像请求
 */
public class UpdateHeaderRequestModel {

    public String memberInfoId; //用户id
    public String imgurl; //imgurl URL

    public UpdateHeaderRequestModel(String memberInfoId, String imgurl) {
        this.memberInfoId = memberInfoId;
        this.imgurl = imgurl;
    }
}
