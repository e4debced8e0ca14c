// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a voice message (a recorded file and
// its length in seconds).
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {

    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        if (file != null) {
            setLocalUrl(file.getAbsolutePath());
            setFileName(file.getName());
            setLength(file.length());
        }
        this.duration = duration;
    }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
