package com.ralbenor.app.model.request;

/**
 * 客服详情请求
 */
public class ServicePersonalRequestModel {

    public String serverPersonalId; //客服id
    public String page; //每页数据
    public String serverState; //客服状态 1=待分配 2=待接单 3=待预约 4=待安排入驻 6=已驳回 7=已终止 8=已完成

    /**
     * Order is id, page, then state, unlike ServiceRecordRequestModel, which takes member, state,
     * then page.
     */
    public ServicePersonalRequestModel(String serverPersonalId, String page, String serverState) {
        this.serverPersonalId = serverPersonalId;
        this.page = page;
        this.serverState = serverState;
    }
}
