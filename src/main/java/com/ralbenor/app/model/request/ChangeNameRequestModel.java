package com.ralbenor.app.model.request;

/**
 * Holds nike and memberInfoId as public strings set by the constructor, with nike first.
 */
public class ChangeNameRequestModel {
    public String nike;
    public String memberInfoId;

    public ChangeNameRequestModel(String nike, String memberInfoId) {
        this.nike = nike;
        this.memberInfoId = memberInfoId;
    }
}
