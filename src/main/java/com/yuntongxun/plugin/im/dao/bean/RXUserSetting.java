package com.yuntongxun.plugin.im.dao.bean;

/**
 * One contact's chat settings (table RXUSER_SETTING), keyed by the contact's name (id): new
 * message notices on or off, and whether the chat sits on top of the list since updateTime.
 */
public class RXUserSetting {

    private String username;
    private boolean newMsgNotification = true;
    private boolean stickyTop;
    private String updateTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getNewMsgNotification() {
        return newMsgNotification;
    }

    public void setNewMsgNotification(boolean newMsgNotification) {
        this.newMsgNotification = newMsgNotification;
    }

    public boolean getStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
