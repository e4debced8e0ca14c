package com.ralbenor.app.model.request;

/**
 * 分享连结请求
 */
public class ShareUrlRequestModel {

    public String houseId; //房子id
    public String memberId; //用户id
    public String monthlyPay; //月租金
    public String shareType; //分享类型 1 微信好友 2 微信朋友圈 3 qq好友 4 qq空间 5 微博

    /**
     * monthlyPay travels as text, so the caller fixes its format; shareType takes codes 1 to 5.
     */
    public ShareUrlRequestModel(String houseId, String memberId, String monthlyPay, String shareType) {
        this.houseId = houseId;
        this.memberId = memberId;
        this.monthlyPay = monthlyPay;
        this.shareType = shareType;
    }
}
