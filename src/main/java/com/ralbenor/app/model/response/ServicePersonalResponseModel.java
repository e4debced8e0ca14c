/*
 * One page of service application rows under serverList, with an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class ServicePersonalResponseModel extends ErrorModel {
    public List<ServicePersonalInfo> serverList;
    public int pageTotal;

    /**
     * Has the same fields as ServiceReceiptResponseModel.ServiceReceiptInfo but is a separate
     * type, so values move between the two only by copying fields.
     */
    public class ServicePersonalInfo{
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
