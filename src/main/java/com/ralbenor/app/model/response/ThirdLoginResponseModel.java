/*
 * Reuses RegisterResponseModel.Member; count is an int that defaults to 0.
 */
package com.ralbenor.app.model.response;

public class ThirdLoginResponseModel extends ErrorModel {
    public int count;
    public String token;
    public String memberId;
    public RegisterResponseModel.Member member;
}
