package com.ralbenor.app.model.request;

/**
 * 我的出租房源请求
 */
public class RentOutHouseRequestModel {

    public String ownerId; //业主id
    public String entrustType; //房源状态（空传全部数据） 1 新建= 2 审核中 3 审核通过并上架 -1审核未通过
    public String page; //记录条数

    /**
     * entrustType holds codes, including -1, as text; nothing here checks them against the listed
     * set.
     */
    public RentOutHouseRequestModel(String ownerId, String entrustType, String page) {
        this.ownerId = ownerId;
        this.entrustType = entrustType;
        this.page = page;
    }
}
