// Stand-in (replacement) for the IM SDK, which no registry serves: the result code of a call.
package com.yuntongxun.ecsdk;

public class ECError {

    public static final int SUCCESS = 200;
    public static final int NOT_INITIALIZED = 170001;
    public static final int NOT_LOGGED_IN = 170002;
    public static final int NOT_FOUND = 170003;
    public static final int INVALID_ARGUMENT = 170004;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static ECError success() {
        return new ECError(SUCCESS, "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
