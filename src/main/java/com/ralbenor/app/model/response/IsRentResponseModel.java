/*
 * Wraps one IsRentInfo whose status boolean defaults to false when never assigned.
 */
package com.ralbenor.app.model.response;

public class IsRentResponseModel extends ErrorModel {
    public IsRentInfo isRenter;

    public class IsRentInfo{
        public String houseId;
        public String message;
        public String rentType;
        public boolean status;
    }
}
