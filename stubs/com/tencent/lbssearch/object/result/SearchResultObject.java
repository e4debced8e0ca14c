package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent place search answer: one page of the places found.
 */
public class SearchResultObject extends BaseObject {

    public List<SearchResultData> data = new ArrayList<>();

    public static class SearchResultData {

        public String title;
        public String address;
        public Location location;
    }
}
