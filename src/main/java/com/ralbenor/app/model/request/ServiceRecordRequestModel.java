package com.ralbenor.app.model.request;

/**
 * 我的客服请求
 */
public class ServiceRecordRequestModel {

    public String memberId; //业主id
    public String serverState; //客服状态 1=待分配 2=待接单 3=待预约 4=待安排入驻 6=已驳回 7=已终止 8=已完成
    public String page; //每页数据

    /**
     * Order is member, state, page; ServicePersonalRequestModel puts page before state.
     */
    public ServiceRecordRequestModel(String memberId, String serverState, String page) {
        this.memberId = memberId;
        this.serverState = serverState;
        this.page = page;
    }
}
