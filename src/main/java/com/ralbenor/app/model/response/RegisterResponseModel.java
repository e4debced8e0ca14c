/*
 * Registration result: a token, an int expire, memberInfoid and a Member record, which the
 * third-party bind and login models reuse.
 */
package com.ralbenor.app.model.response;

public class RegisterResponseModel extends ErrorModel {
    public String token;
    public int expire;
    public String memberInfoid;
    public Member member;

    public class Member{
        public String memberInfoId;
        public String memberPhone;
        public String nike;
    }
}
