package com.ralbenor.app.eventmessage;

/**
 * A door lock's password changed: type "1" for the building's door, any other for the home's.
 */
public class LockEvent {
    private String password;
    private String type;

    public LockEvent(String password, String type) {
        this.password = password;
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }
}
