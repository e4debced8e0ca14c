/*
 * Returns one page of the user's entrust records, each with landlord contact, address and referral
 * code, plus a total page count.
 */
package com.ralbenor.app.model.response;

import java.util.List;

/**
 * 我的委托接口
 */
public class HouseEntrustResponseModel extends ErrorModel {

    public List<HouseEntrustInfo> OnlineHostInfoDTO;
    public int pageTotal;

    public class HouseEntrustInfo{
        public String olHostId; //委托id
        public String name; //房东名字
        public String phone; //房东手机号
        public String region; //地区
        public String address; // 详细地址
        public String referralCode; //推荐码
    }
}
