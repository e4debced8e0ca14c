package com.ralbenor.app.eventmessage;

/**
 * The count of unread chat messages changed.
 */
public class ChatEvent {
    public String count;

    public ChatEvent(String count) {
        this.count = count;
    }
}
