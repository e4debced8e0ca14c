// Stand-in (replacement) for the IM SDK, which no registry serves: a member of a group (the plug-in stores it with greenDAO).
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {

    public enum Role { OWNER, MANAGER, MEMBER }

    private String belong;
    private String voipAccount;
    private String displayName;
    private Role role = Role.MEMBER;
    private String tel;

    public String getBelong() { return belong; }
    public void setBelong(String belong) { this.belong = belong; }
    public String getVoipAccount() { return voipAccount; }
    public void setVoipAccount(String voipAccount) { this.voipAccount = voipAccount; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public Role getRole() { return role; }
    public void setRole(Role role) { this.role = role; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }

    @Override
    public String toString() {
        return belong + "/" + voipAccount + " " + displayName + " " + role;
    }
}
