/*
 * One page of service personnel entries. Unlike most models here, pageTotal is a String, so it
 * must be parsed before numeric use.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class MyServicePersonalResponseModel extends ErrorModel {
    public String pageTotal;
    public List<ServicePersonalModel> serverMember;

    public class ServicePersonalModel{
        public String serverPersonalId;
        public String serverPersonalName;
        public String serverPersonalPhone;
    }
}
