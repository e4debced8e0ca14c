/*
 * One page of host entries under OnlineHostInfoDTO, each a name, phone, address and region, with
 * an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class TrustResponseModel extends ErrorModel {
    public List<TrustList> OnlineHostInfoDTO;
    public int pageTotal;

    public class TrustList{
        public String address;
        public String name;
        public String olHostId;
        public String phone;
        public String region;
    }
}
