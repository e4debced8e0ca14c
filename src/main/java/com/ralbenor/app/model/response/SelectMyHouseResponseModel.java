/*
 * Wraps one housesource record holding a rentStatus and a sorceId.
 */
package com.ralbenor.app.model.response;

public class SelectMyHouseResponseModel extends ErrorModel {
    public SelectHouseInfo housesource;

    public class SelectHouseInfo{
        public String rentStatus;
        public String sorceId;
    }
}
