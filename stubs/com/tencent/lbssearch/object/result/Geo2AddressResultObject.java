package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent reverse-geocoding answer: the point asked about, its address when known
 * and the places around it.
 */
public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {

        public Location location;
        public FormattedAddresses formatted_addresses;
        public List<Poi> pois = new ArrayList<>();

        public static class FormattedAddresses {

            public String recommend;
        }

        public static class Poi {

            public String title;
            public String address;
            public Location location;
        }
    }
}
