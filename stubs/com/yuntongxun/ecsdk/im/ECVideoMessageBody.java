// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a video message.
package com.yuntongxun.ecsdk.im;

public class ECVideoMessageBody extends ECFileMessageBody {

    private String thumbnailUrl;

    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
}
