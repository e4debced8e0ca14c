/*
 * Carries a single password string, null unless assigned.
 */
package com.ralbenor.app.model.response;

public class TemporaryResponseModel extends ErrorModel {
    public String password;
}
