/*
 * One page of search result houses. pageTotal is a String here, unlike the int used by most
 * models, so it must be parsed before numeric use.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class SearchListResponseModel extends ErrorModel {
    public String pageTotal;
    public List<HouseList> houseList;

    public class HouseList{
        public String area;
        public String bathroom;
        public String commission;
        public String floor;
        public String houseImage;
        public String houseTitle1;
        public String isIndepBalcony;
        public String isIndepBathroom;
        public String kitchen;
        public String lightSpot;
        public String livingroom;
        public String parentId;
        /**
         * price and commission are Strings, so sorting by value needs parsing.
         */
        public String price;
        public String rentType;
        public String rentTypeName;
        public String roadInfo;
        public String room;
        public String sorceId;
        public String totalFloor;
    }
}
