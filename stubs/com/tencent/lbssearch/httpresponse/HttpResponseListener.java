package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

/**
 * Stand-in for the Tencent place search's listener: told the answer with its HTTP status and
 * headers, or the failure with its reason.
 */
public interface HttpResponseListener {

    void onSuccess(int statusCode, Header[] headers, BaseObject object);

    void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
