/*
 * Carries a real name and a phone number for a confirm-information request.
 */
package com.ralbenor.app.model.request;

/**
 * 确认信息请求
 */
public class SureInfoRequestModel {

    public String name; //真实姓名
    public String  phone; //手机号

    public SureInfoRequestModel(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
