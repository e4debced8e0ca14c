/*
 * Holds the IM server's history answer after deserialization: a status pair and a list of
 * MessageHistroy entries. There are no setters, so the deserializer fills the fields directly, and
 * each field name must match its key in the response.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * The IM server's answer to a history request: its status ("000000" when it worked) and the
 * messages, whose text fields come Base64 encoded.
 */
public class GetClientHistroyMsgResponse {

    /**
     * Compare with equals, not ==, because the value comes from parsing.
     */
    private String statusCode;
    private String statusMsg;
    /**
     * Can be null when the key is missing from the answer, so check it before iterating.
     */
    private List<MessageHistroy> result;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public List<MessageHistroy> getResult() {
        return result;
    }

    /** One message of the history. */
    public static class MessageHistroy {
        private String msgId;
        private String msgSender;
        private String msgReceiver;
        /**
         * Declared as Integer so that a message without a type stays null instead of 0; unboxing
         * it unchecked would throw.
         */
        private Integer msgType;
        private String msgContent;
        private String msgDomain;
        private String msgFileName;
        private String extOpts;
        /**
         * Kept as the raw string from the server; converting it to a time is left to the caller.
         */
        private String msgDateCreated;
        private String msgFileUrl;
        private String msgFileSize;

        public String getMsgId() {
            return msgId;
        }

        public String getMsgSender() {
            return msgSender;
        }

        public String getMsgReceiver() {
            return msgReceiver;
        }

        public Integer getMsgType() {
            return msgType;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgDomain() {
            return msgDomain;
        }

        public String getMsgFileName() {
            return msgFileName;
        }

        public String getExtOpts() {
            return extOpts;
        }

        public String getMsgDateCreated() {
            return msgDateCreated;
        }

        public String getMsgFileUrl() {
            return msgFileUrl;
        }

        public String getMsgFileSize() {
            return msgFileSize;
        }
    }
}
