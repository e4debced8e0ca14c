/*
 * Carries a list of image urls, which is null unless assigned.
 */
package com.ralbenor.app.model.response;

import java.util.List;

public class MoreImageResponseModel extends ErrorModel {
    public List<String> urls;   //图片地址
}
