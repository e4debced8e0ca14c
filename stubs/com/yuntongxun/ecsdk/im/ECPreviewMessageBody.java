// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a link-preview (rich text) message.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECPreviewMessageBody extends ECMessageBody {

    private String title;
    private String url;
    private String descContent;
    private String thumbnailFileUrl;
    private String localUrl;
    private String remoteUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDescContent() { return descContent; }
    public void setDescContent(String descContent) { this.descContent = descContent; }
    public String getThumbnailFileUrl() { return thumbnailFileUrl; }
    public void setThumbnailFileUrl(String thumbnailFileUrl) { this.thumbnailFileUrl = thumbnailFileUrl; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
}
