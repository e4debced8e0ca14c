package com.ralbenor.app.model.request;

/**
 * Wraps one name string set by the constructor.
 */
public class CityListRequestModel {
    public String name;

    public CityListRequestModel(String name) {
        this.name = name;
    }
}
