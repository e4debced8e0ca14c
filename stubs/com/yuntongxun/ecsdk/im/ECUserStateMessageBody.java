// Stand-in (replacement) for the IM SDK, which no registry serves: the body of a user-state message (typing, recording), a text.
package com.yuntongxun.ecsdk.im;

public class ECUserStateMessageBody extends ECTextMessageBody {

    public ECUserStateMessageBody(String message) {
        super(message);
    }
}
