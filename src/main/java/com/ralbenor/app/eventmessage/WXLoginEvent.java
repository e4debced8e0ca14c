package com.ralbenor.app.eventmessage;

/**
 * A WeChat sign-in answered with the user's open id.
 */
public class WXLoginEvent {
    private String openId;

    public WXLoginEvent(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
