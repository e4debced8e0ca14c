package com.ralbenor.app.eventmessage;

/**
 * The city chosen for the home tab.
 */
public class HomeCityEvent {
    private String city;

    public HomeCityEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
