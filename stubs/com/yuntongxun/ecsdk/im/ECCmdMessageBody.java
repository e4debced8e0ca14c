// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a command message, a text that the plug-in reads (stored like a text).
package com.yuntongxun.ecsdk.im;

public class ECCmdMessageBody extends ECTextMessageBody {

    public ECCmdMessageBody(String message) {
        super(message);
    }
}
