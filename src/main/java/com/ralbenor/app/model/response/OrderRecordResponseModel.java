/*
 * One page of order record rows under ShareHouseListDTO, plus an int pageTotal that defaults to 0.
 * Money fields such as monthlyPay and commission are Strings.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class OrderRecordResponseModel extends ErrorModel {
    public List<OrderRecordInfo> ShareHouseListDTO;
    public int pageTotal;

    public class OrderRecordInfo{
        public String commission;
        public String houseId;
        public String houseTitle;
        public String imageUrl;
        public String monthlyPay;
        public String parentId;
        public String referralCode;
        public String rentType;
        public String shareId;
        public String startTime;
    }
}
