// Stand-in (replacement) for the IM SDK, which no registry serves: what the plug-in registers
// through ECDevice.setOnChatReceiveListener to get the messages delivered to the logged-in user.
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {

    void onReceivedMessage(ECMessage message);
}
