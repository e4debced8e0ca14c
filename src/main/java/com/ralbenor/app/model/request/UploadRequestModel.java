/*
 * Carries one image as a string for an upload request.
 */
package com.ralbenor.app.model.request;

/**
 * 图片上传请求
 */
public class UploadRequestModel {

    public String imgBase;

    public UploadRequestModel(String imgBase) {
        this.imgBase = imgBase;
    }
}
