package com.ralbenor.app.model.request;

/**
 * Holds a member's id, name and idCardNo, three idCardUrl strings and payPassword, all public and
 * set by the constructor.
 */
public class CertNameRequestModel {
    public String memberId;
    public String memberName;
    public String idCardNo;
    public String idCardUrl1;
    public String idCardUrl2;
    public String idCardUrl3;
    public String payPassword;

    /**
     * All seven parameters are strings, so the compiler cannot catch a swapped pair. The three
     * idCardUrl values must come in order 1, 2, 3.
     */
    public CertNameRequestModel(String memberId, String memberName, String idCardNo, String idCardUrl1, String idCardUrl2, String idCardUrl3, String payPassword) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.idCardNo = idCardNo;
        this.idCardUrl1 = idCardUrl1;
        this.idCardUrl2 = idCardUrl2;
        this.idCardUrl3 = idCardUrl3;
        this.payPassword = payPassword;
    }
}
