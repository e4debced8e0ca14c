/*
 * Extends the shared error fields with one nested content object.
 */
package com.ralbenor.app.model.response;

/**
 * 发现页面接口
 */
public class AboutResponseModel extends ErrorModel {

    public AboutModel count;

    public class AboutModel{
        public String ourContent; //内容
    }
}
