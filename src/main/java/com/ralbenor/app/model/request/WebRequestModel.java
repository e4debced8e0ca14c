package com.ralbenor.app.model.request;

/**
 * 平台模型
 */
public class WebRequestModel {

    public String type;//类型 1 发现 2 猜你喜欢 3 公告 4敬请期待

    /**
     * type takes codes 1 to 4 as text; other values are not rejected here.
     */
    public WebRequestModel(String type) {
        this.type = type;
    }
}
