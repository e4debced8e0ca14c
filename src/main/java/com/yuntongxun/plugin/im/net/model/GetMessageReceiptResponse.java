package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * The IM server's answer to a receipt request: the members and when they read the message.
 */
public class GetMessageReceiptResponse {

    private String statusCode;
    private List<ResultBean> result;

    public String getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String useracc;
        private String time;

        public String getUseracc() {
            return useracc;
        }

        /** When the member read the message, in milliseconds. */
        public String getTime() {
            return time;
        }
    }
}
