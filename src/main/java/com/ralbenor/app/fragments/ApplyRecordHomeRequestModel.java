/*
 * Holds the member id, the type and the page as strings for an apply-record request.
 */
package com.ralbenor.app.fragments;

/**
 * 申请记录请求参数
 */

public class ApplyRecordHomeRequestModel {
    public String memberId;//用户
    public String type;
    public String page;//页数
    public ApplyRecordHomeRequestModel(String memberId,String type,String page){
        this.memberId = memberId;
        this.type = type;
        this.page = page;
    }
}
