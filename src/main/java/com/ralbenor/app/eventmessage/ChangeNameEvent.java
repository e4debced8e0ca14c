package com.ralbenor.app.eventmessage;

/**
 * The user's name changed, or a user signed in.
 */
public class ChangeNameEvent {
    public String name;

    public ChangeNameEvent(String name) {
        this.name = name;
    }
}
