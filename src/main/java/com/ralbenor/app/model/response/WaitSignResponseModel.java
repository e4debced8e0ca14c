/*
 * One page of pending rows under pendList, with an int pageTotal. rentStatus and collectionTime
 * are Strings, so checks compare or parse text.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class WaitSignResponseModel extends ErrorModel {
    public int pageTotal;
    public List<WaitSignInfo> pendList;

    public class WaitSignInfo{
        public String collectionTime;
        public String entrustType;
        public String houseName;
        public String houseTitle;
        public String memberInfoId;
        public String rentStatus;
        public String sorceId;
    }
}
