/*
 * Nearby-house response split into two lists, crowdsourcingListWholeRent and
 * crowdsourcingListRentSharing, each holding its own element type.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class NearbyHouseResponseModel extends ErrorModel {
    public List<NearbyHouseWholeInfo> crowdsourcingListWholeRent;
    public List<NearbyHouseJointInfo> crowdsourcingListRentSharing;

    /**
     * Field-for-field identical to NearbyHouseJointInfo yet a distinct inner class, so code
     * handling both lists must be written once for each type or copy fields between them.
     */
    public class NearbyHouseWholeInfo{
        public String area;
        public String bathroom;
        public String commission;
        public String houseImage;
        public String houseTitle;
        public String houseTitle1;
        public String isIndepBalcony;
        public String isIndepBathroom;
        public String kitchen;
        public String livingroom;
        public String parentId;
        /**
         * price and commission are Strings, so any comparison or sort by value needs parsing
         * first.
         */
        public String price;
        public String rentType;
        public String rentTypeName;
        public String roadInfo;
        public String room;
        public String sorceId;
    }

    public class NearbyHouseJointInfo{
        public String area;
        public String bathroom;
        public String commission;
        public String houseImage;
        public String houseTitle;
        public String houseTitle1;
        public String isIndepBalcony;
        public String isIndepBathroom;
        public String kitchen;
        public String livingroom;
        public String parentId;
        public String price;
        public String rentType;
        public String rentTypeName;
        public String roadInfo;
        public String room;
        public String sorceId;
    }
}
