/*
 * Wraps a single house id as the request for that house's meter readings.
 */
package com.ralbenor.app.model.request;

/**
 * 查询水电表请求
 */
public class MeterRequestModel {

    public String houseId; //房屋id

    public MeterRequestModel(String houseId) {
        this.houseId = houseId;
    }
}
