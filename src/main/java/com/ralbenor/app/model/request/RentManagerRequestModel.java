package com.ralbenor.app.model.request;

/**
 * 申请管理请求
 */
public class RentManagerRequestModel {

    public String applyType; //申请状态 1=申请退租/转租 2=申请调整房型 3=政策调整租金
    public String memberId; //业主id
    public String applyStatus; //申请状态 1=未处理 2=同意 3=拒绝
    public String page; //每页数据

    /**
     * All four parameters are strings, so a swapped applyType and applyStatus still compiles; both
     * take small numeric codes.
     */
    public RentManagerRequestModel(String applyType, String memberId, String applyStatus, String page) {
        this.applyType = applyType;
        this.memberId = memberId;
        this.applyStatus = applyStatus;
        this.page = page;
    }
}
