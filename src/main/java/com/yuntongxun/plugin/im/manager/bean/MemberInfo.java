package com.yuntongxun.plugin.im.manager.bean;

/**
 * A user as the host app lists one for a group: account id and nickname.
 */
public class MemberInfo {

    private String id;
    private String nickName;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}
