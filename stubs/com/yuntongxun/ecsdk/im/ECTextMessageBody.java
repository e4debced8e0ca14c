// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a text message.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {

    private String message;
    private String[] atMembers;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public void setAtMembers(String[] atMembers) { this.atMembers = atMembers; }

    /** The text in a fixed frame: 19 characters before it, one after (the search list cuts it out). */
    @Override
    public String toString() {
        return "ECTextMessageBody [" + message + "]";
    }
}
