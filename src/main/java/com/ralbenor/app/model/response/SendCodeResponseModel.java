package com.ralbenor.app.model.response;

public class SendCodeResponseModel extends ErrorModel {
    // 无额外字段 发送结果根据 ErrorModel 中的错误信息判断
}
