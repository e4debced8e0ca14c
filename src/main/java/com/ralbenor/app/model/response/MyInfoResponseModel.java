/*
 * Wraps one member profile record, memberInfo. Every profile field, including the is-prefixed
 * flags, is a String rather than a boolean, so checks compare text instead of testing a flag.
 */
package com.ralbenor.app.model.response;

public class MyInfoResponseModel extends ErrorModel {
    public MyInfoModel memberInfo;

    public class MyInfoModel{
        public String avgurl;
        public String crowdType;
        public String idCardIsauth;
        public String idOnLandlord;
        public String isCrowdsourcing;
        public String isLandlord;
        public String isOnlineOrder;
        public String isWaiter;
        public String memberInfoId;
        public String memberPhone;
        public String nike;
        public String remark;
        public String sex;
        public String skillAssIsauth;
    }
}
