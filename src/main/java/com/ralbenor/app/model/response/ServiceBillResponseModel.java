/*
 * One page of service bill rows under ServerApplyEntity, with an int pageTotal.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class ServiceBillResponseModel extends ErrorModel {
    public List<ServiceBillInfo> ServerApplyEntity;
    public int pageTotal;

    public class ServiceBillInfo{
        public String applyId;
        public String delFlag;
        /**
         * money and payTime are Strings, so totals or time comparisons must parse them first.
         */
        public String money;
        public String orderState;
        public String payState;
        public String payTime;
        public String serveTime;
        public String serverOrderId;
        public String serverProject;
        public String serverType;
    }
}
