/*
 * Team response with a memberInfo record, a chatList of TeamList entries and a custServiceList of
 * CustomService entries.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class MyTeamResponseModel extends ErrorModel {
    public MemberInfo memberInfo;
    public List<TeamList> chatList;
    public List<CustomService> custServiceList;

    public class TeamList{
        public String avgurl;
        public String createTime;
        public String memberInfoId;
        public String memberName;
        public String memberPhone;
        public String sex;
        public String signBill;
        public String userName;
    }

    /**
     * Holds a subset of TeamList's fields, without createTime, sex and signBill.
     */
    public class CustomService{
        public String avgurl;
        public String memberInfoId;
        public String memberName;
        public String memberPhone;
        public String userName;
    }

    /**
     * Has the same fields as TeamList but is a separate type, so a MemberInfo cannot be placed in
     * chatList without copying fields across.
     */
    public class MemberInfo{
        public String avgurl;
        public String createTime;
        public String memberInfoId;
        public String memberName;
        public String memberPhone;
        public String sex;
        public String signBill;
        public String userName;
    }
}
