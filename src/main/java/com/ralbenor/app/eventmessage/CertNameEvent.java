package com.ralbenor.app.eventmessage;

/**
 * A certification was sent: type "0" for the name, "1" for the profession.
 */
public class CertNameEvent {
    public String type;

    public CertNameEvent(String type) {
        this.type = type;
    }
}
