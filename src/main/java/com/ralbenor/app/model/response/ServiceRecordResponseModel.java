/*
 * One page of service application rows under serverApplyList, with an int pageTotal. serverState
 * and applyTime are Strings, so checks compare or parse text.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class ServiceRecordResponseModel extends ErrorModel {
    public int pageTotal;
    public List<ServiceRecordModel> serverApplyList;

    public class ServiceRecordModel{
        public String applyDiscribe;
        public String applyTime;
        public String memberId;
        public String serverApplyId;
        public String serverImg;
        public String serverProject;
        public String serverState;
        public String serverType;
    }
}
