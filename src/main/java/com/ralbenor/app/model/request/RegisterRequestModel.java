/*
 * Holds all registration fields as plain strings, set once by the constructor.
 */
package com.ralbenor.app.model.request;

/**
 * 注册请求
 */
public class RegisterRequestModel {

    public String mobile; //手机号
    public String  password; //密码
    public String  checkCode; //验证码
    public String  type; //注册类型 1 房东 2租客
    public String  referralCode; //推荐码

    /**
     * All five arguments are strings, so passing them out of order still compiles.
     */
    public RegisterRequestModel(String mobile, String password, String checkCode, String type, String referralCode) {
        this.mobile = mobile;
        this.password = password;
        this.checkCode = checkCode;
        this.type = type;
        this.referralCode = referralCode;
    }
}
