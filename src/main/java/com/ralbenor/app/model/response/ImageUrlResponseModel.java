/*
 * Carries a single image url on top of ErrorModel's members.
 */
package com.ralbenor.app.model.response;

public class ImageUrlResponseModel extends ErrorModel {
    public String url;     //图片地址
}
