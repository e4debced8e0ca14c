package com.ralbenor.app.eventmessage;

/**
 * A bill was paid; type is the pay type of the bill.
 */
public class BillEvent {
    private String type;

    public BillEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
