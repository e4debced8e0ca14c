/*
 * Holds one conversation row as a mutable bean with a getter and setter for each field. It has no
 * logic of its own, so every rule about its values lies with the code that fills it. The primitive
 * fields default to 0 until set.
 */
package com.yuntongxun.plugin.im.dao.bean;

/**
 * A row of the conversation list (table RXCONVERSATION): one per session (a contact or a group),
 * with its last message, time, state and unread count. stickyTop and topUpdateTime are not
 * stored here: they come from the session's RXUserSetting when the list is read.
 */
public class RXConversation {

    /**
     * The id is boxed so it can be null, unlike the primitive fields below.
     */
    private Long id;
    private String sessionId;
    private String contactId;
    private String username;
    /**
     * Nothing here bounds the count, so zero and negative values are kept as given.
     */
    private int unreadCount;
    private String content;
    private long dateTime;
    private int boxType;
    private int sendStatus;
    private int msgType;
    private int sum;
    private int burnAfterRead;
    /**
     * Defaults to true, so a conversation is notified unless its row says otherwise.
     */
    private boolean isNotice = true;

    /**
     * Both fields default to false and null until the list code sets them.
     */
    private boolean stickyTop;
    private String topUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    public void setBurnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    /**
     * The getter keeps the Is prefix of its field: getIsNotice, not isNotice.
     */
    public boolean getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    /**
     * False unless set, so a conversation whose setting was not applied is not sticky.
     */
    public boolean getStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
    }

    public void setTopUpdateTime(String topUpdateTime) {
        this.topUpdateTime = topUpdateTime;
    }
}
