// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a call record message.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECCallMessageBody extends ECMessageBody {

    public enum CallType { VOICE, VIDEO }

    private final String callText;
    private CallType callType = CallType.VOICE;

    public ECCallMessageBody(String callText) {
        this.callText = callText;
    }

    public String getCallText() { return callText; }
    public CallType getCallType() { return callType; }
    public void setCallType(CallType callType) { this.callType = callType; }
}
