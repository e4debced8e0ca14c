/*
 * One page of rental application rows under ApplyDTO, with an int pageTotal that defaults to 0.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class RentResponseModel extends ErrorModel {
    public List<RentInfo> ApplyDTO;
    public int pageTotal;

    public class RentInfo{
        public String applyId;
        public String area;
        public String bathroom;
        public String floor;
        public String houseId;
        public String houseImg;
        public String houseTitle;
        /**
         * isFinish is a String, not a boolean, so completion checks compare text. Room counts and
         * floors are Strings as well.
         */
        public String isFinish;
        public String kitchen;
        public String livingroom;
        public String memberName;
        public String memberPhone;
        public String orderId;
        public String rentType;
        public String room;
        public String tenantId;
        public String totalFloor;
    }
}
