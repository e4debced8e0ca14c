package com.yuntongxun.plugin.im.net.model;

/**
 * The body of a history request to the IM server: a page of a chat's messages (talker: the
 * other user or the group) before time, newest first or oldest first (order).
 */
public class GetClientHistroyMsgRequest {

    private String appId;
    private String userName;
    private String talker;
    private String time;
    private int order;
    private int pageSize;
    private int msgDecompression;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMsgDecompression(int msgDecompression) {
        this.msgDecompression = msgDecompression;
    }

    @Override
    public String toString() {
        return "GetClientHistroyMsgRequest{appId=" + appId + ", userName=" + userName + ", talker=" + talker
                + ", time=" + time + ", order=" + order + ", pageSize=" + pageSize + "}";
    }
}
