/*
 * Links a third-party openid to a phone account for a bind request.
 */
package com.ralbenor.app.model.request;

/**
 * 第三方绑定请求
 */
public class ThirdBindRequestModel {

    public String mobile; //手机号
    public String openId; //第三方openid
    public String  checkcode; //验证码
    public String  logintype; //登录方式 null 普通登录 2 微信 1 qq
    public String  password; //微信密码
    public String  referralCode; //推荐码

    /**
     * Takes six strings in field order; the field names checkcode and logintype are lowercase,
     * unlike the casing used in the other request models.
     */
    public ThirdBindRequestModel(String mobile, String openId, String checkcode, String logintype, String password, String referralCode) {
        this.mobile = mobile;
        this.openId = openId;
        this.checkcode = checkcode;
        this.logintype = logintype;
        this.password = password;
        this.referralCode = referralCode;
    }
}
