/*
 * Wraps one feedbackInfo record whose fields match
 * ServicePersonalResponseModel.ServicePersonalInfo. The two types are distinct and cannot be
 * assigned to each other, and feedbackInfo is null unless assigned.
 */
package com.ralbenor.app.model.response;

public class ServiceReceiptResponseModel extends ErrorModel {
    public ServiceReceiptInfo feedbackInfo;

    public class ServiceReceiptInfo{
        public String applyDiscribe;
        public String applyTime;
        public String feedbackState;
        public String houseAddress;
        public String memberId;
        public String memberName;
        public String memberPhone;
        public String remark;
        public String serverApplyId;
        public String serverImg;
        public String serverPersonalId;
        public String serverProject;
        public String serverType;
    }
}
