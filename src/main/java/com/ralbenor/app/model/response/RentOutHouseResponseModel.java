/*
 * One page of landlord house rows under LandlordDTO, with an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class RentOutHouseResponseModel extends ErrorModel {
    public List<RentOutHouseInfo> LandlordDTO;
    public int pageTotal;

    public class RentOutHouseInfo{
        public String entrustType;
        public String houseId;
        public String houseTitle;
        public String houseType;
        public String imageUrl;
        public String isApply;
        public String monthlyPay;
        public String placeCode;
        /**
         * price and monthlyPay are separate String fields, and rentState and rentStatus are
         * likewise present as distinct fields.
         */
        public String price;
        public String rentState;
        public String rentStatus;
    }
}
