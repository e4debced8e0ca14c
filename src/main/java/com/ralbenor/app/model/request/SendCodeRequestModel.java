package com.ralbenor.app.model.request;

/**
 * 发送验证码请求
 */
public class SendCodeRequestModel {

    public String mobile; //手机号
    public String  type; //短信typea a为注册验证 a 短信发送顺序不能乱 ff为登录忘记密码

    /**
     * type is stored as given; nothing here limits it to the listed codes.
     */
    public SendCodeRequestModel(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }
}
