/*
 * Reuses RegisterResponseModel.Member, an inner class that needs a RegisterResponseModel instance
 * to construct.
 */
package com.ralbenor.app.model.response;

public class ThirdBindResponseModel extends ErrorModel {
    public String token;
    public String memberInfoid;
    public RegisterResponseModel.Member member;
}
