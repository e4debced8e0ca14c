package com.ralbenor.app.model.request;

/**
 * Holds memberId, commentFlag and page as public strings set in constructor order.
 */
public class EvaluateRequestModel {
    public String memberId;
    public String commentFlag;
    public String page;

    public EvaluateRequestModel(String memberId, String commentFlag, String page) {
        this.memberId = memberId;
        this.commentFlag = commentFlag;
        this.page = page;
    }
}
