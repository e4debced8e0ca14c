// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a file message. The local file is
// "uploaded" when sent (copied into the stand-in's store, whose file: URL becomes remoteUrl).
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {

    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private long length;
    private String fileExt;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public String getFileExt() { return fileExt; }
    public void setFileExt(String fileExt) { this.fileExt = fileExt; }
}
