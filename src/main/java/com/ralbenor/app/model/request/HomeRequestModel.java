package com.ralbenor.app.model.request;

/**
 * Wraps one cityName string set by the constructor.
 */
public class HomeRequestModel {
    public String cityName;

    public HomeRequestModel(String cityName) {
        this.cityName = cityName;
    }
}
