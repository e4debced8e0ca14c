package com.yuntongxun.plugin.im.manager.bean;

/**
 * What the ids asked of the host app's contact picker are for.
 */
public enum RETURN_TYPE {
    /** The contacts a message is forwarded to. */
    TRANSMIT_CONTACTID,
    /** The users added to a chat to make a group. */
    ADDMEMBER_USERID
}
