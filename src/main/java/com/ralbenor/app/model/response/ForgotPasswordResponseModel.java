package com.ralbenor.app.model.response;

/**
 * 忘记密码接口
 */
public class ForgotPasswordResponseModel extends ErrorModel {

    // 修改时判断验证码是否正确 false 错误 true 正确
    // 修改密码 false 错误 true 正确
}
