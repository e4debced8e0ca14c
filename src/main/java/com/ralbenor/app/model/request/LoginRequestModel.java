/*
 * Holds the phone number and password for a login request, both set once by the constructor.
 */
package com.ralbenor.app.model.request;

/**
 * 登录请求
 */
public class LoginRequestModel {

    public String mobile; //手机号
    public String password; //密码

    public LoginRequestModel(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
