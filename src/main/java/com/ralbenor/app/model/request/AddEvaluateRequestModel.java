/*
 * Holds the four values of an evaluation as public strings: member, order, comment text and
 * commentStart, assigned from the constructor in that order.
 */
package com.ralbenor.app.model.request;

public class AddEvaluateRequestModel {
    public String memberId;
    public String orderId;
    public String commentContent;
    public String commentStart;

    public AddEvaluateRequestModel(String memberId, String orderId, String commentContent, String commentStart) {
        this.memberId = memberId;
        this.orderId = orderId;
        this.commentContent = commentContent;
        this.commentStart = commentStart;
    }
}
