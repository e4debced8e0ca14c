package com.ralbenor.app.model.request;

/**
 * Groups serverApplyId, feedbackImg, estimateMoney and remark as public strings. The constructor
 * assigns each argument unchanged, so even estimateMoney stays text.
 */
public class AddServiceReceiptRequestModel {
    public String serverApplyId;
    public String feedbackImg;
    public String estimateMoney;
    public String remark;

    public AddServiceReceiptRequestModel(String serverApplyId, String feedbackImg, String estimateMoney, String remark) {
        this.serverApplyId = serverApplyId;
        this.feedbackImg = feedbackImg;
        this.estimateMoney = estimateMoney;
        this.remark = remark;
    }
}
