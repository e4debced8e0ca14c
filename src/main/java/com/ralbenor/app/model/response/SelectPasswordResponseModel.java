/*
 * Carries the lockpass and plockpass strings, both null unless assigned.
 */
package com.ralbenor.app.model.response;

public class SelectPasswordResponseModel extends ErrorModel {
    public String lockpass;     //锁密码
    public String plockpass;
}
