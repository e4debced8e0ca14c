package com.tencent.map.geolocation;

/**
 * Stand-in for a Tencent location request: updates at the manager's interval.
 */
public class TencentLocationRequest {

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
