// Stand-in (replacement) for the IM SDK, which no registry serves: the body of an image message.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {

    private String thumbnailFileUrl;
    private int width;
    private int height;

    public String getThumbnailFileUrl() { return thumbnailFileUrl; }
    public void setThumbnailFileUrl(String thumbnailFileUrl) { this.thumbnailFileUrl = thumbnailFileUrl; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
