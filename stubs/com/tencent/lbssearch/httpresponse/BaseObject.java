package com.tencent.lbssearch.httpresponse;

/**
 * Stand-in for the Tencent place search's answer, the base of each kind of result.
 */
public class BaseObject {
}
