package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.apache.http.Header;

/**
 * Stand-in for the Tencent place search service: there is no place data on this machine, so it
 * answers each request through the listener on the main thread with status 200 and nothing found:
 * a reverse-geocoding answer that holds the point asked about with no address and no places around
 * it, and a search answer with no places.
 */
public class TencentSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.result = new Geo2AddressResultObject.ReverseAddressResult();
        answer.result.location = param.getLocation();
        mHandler.post(() -> listener.onSuccess(200, new Header[0], answer));
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        SearchResultObject answer = new SearchResultObject();
        mHandler.post(() -> listener.onSuccess(200, new Header[0], answer));
    }
}
