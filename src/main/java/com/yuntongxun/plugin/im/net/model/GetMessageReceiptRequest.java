package com.yuntongxun.plugin.im.net.model;

/**
 * The body of a receipt request to the IM server: a page of the members of a group who have
 * (READ) or have not (UNREAD) read a message.
 */
public class GetMessageReceiptRequest {

    public enum TYPE {
        UNREAD, READ
    }

    private String msgId;
    private int pageNo;
    private int pageSize;
    private String type;
    private String userName;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(TYPE type) {
        this.type = type == null ? null : String.valueOf(type.ordinal());
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "GetMessageReceiptRequest{msgId=" + msgId + ", pageNo=" + pageNo + ", pageSize=" + pageSize
                + ", type=" + type + ", userName=" + userName + "}";
    }
}
