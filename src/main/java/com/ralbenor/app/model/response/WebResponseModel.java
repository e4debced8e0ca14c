/*
 * Wraps a WebModel holding one webUrl string, null unless assigned.
 */
package com.ralbenor.app.model.response;

public class WebResponseModel extends ErrorModel {
    public WebModel weburl;

    public class WebModel{
        public String webUrl;
    }
}
