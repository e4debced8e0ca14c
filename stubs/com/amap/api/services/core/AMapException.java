package com.amap.api.services.core;

/**
 * Stand-in for the AMap search services' error codes: only the success code that the callers compare
 * a result's code with.
 */
public class AMapException {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
