// Stand-in (replacement) for the IM SDK, which no registry serves: a group (the plug-in stores it with greenDAO).
// Its id starts with "g", which is how the plug-in tells a group session from a person.
package com.yuntongxun.ecsdk.im;

public class ECGroup {

    public enum Scope { TEMP, VIP_SENIOR }

    public enum Permission { AUTO_JOIN, NEED_AUTH, PRIVATE }

    private String groupId;
    private String name;
    private String owner;
    private Scope scope = Scope.TEMP;
    private Permission permission = Permission.AUTO_JOIN;
    private int count;
    private String dateCreated;
    private boolean joined;
    private boolean isNotice = true;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public Scope getScope() { return scope; }
    public void setScope(Scope scope) { this.scope = scope; }
    public Permission getPermission() { return permission; }
    public void setPermission(Permission permission) { this.permission = permission; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getDateCreated() { return dateCreated; }
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }
    public boolean isJoined() { return joined; }
    public void setJoined(boolean joined) { this.joined = joined; }
    public boolean isNotice() { return isNotice; }
    public void setIsNotice(boolean isNotice) { this.isNotice = isNotice; }
}
