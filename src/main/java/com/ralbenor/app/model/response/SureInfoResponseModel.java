/*
 * Wraps one member record with a message and a status, both held as Strings.
 */
package com.ralbenor.app.model.response;

public class SureInfoResponseModel extends ErrorModel {
    public SureInfo memberInfo;

    public class SureInfo{
        public String memberInfoId;
        public String memberName;
        public String memberPhone;
        public String message;
        public String sex;
        public String status;
    }
}
