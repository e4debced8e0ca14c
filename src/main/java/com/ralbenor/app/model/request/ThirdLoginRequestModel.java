/*
 * Sends a login type code and a third-party openid for a third-party login request.
 */
package com.ralbenor.app.model.request;

/**
 * 第三方登录请求
 */
public class ThirdLoginRequestModel {

    public String loginType; //登录方式 2 微信 1 qq
    public String openid; //openid

    public ThirdLoginRequestModel(String loginType, String openid) {
        this.loginType = loginType;
        this.openid = openid;
    }
}
