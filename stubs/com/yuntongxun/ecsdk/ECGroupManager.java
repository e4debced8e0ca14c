// Stand-in (replacement) for the IM SDK, which no registry serves: groups and their members, kept
// in memory for this process. Each call needs a logged-in user and answers on the main thread.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ECGroupManager {

    /** FORCE_PULL adds the invitees at once; NEED_CONFIRM waits for an answer nobody here gives. */
    public enum InvitationMode { NEED_CONFIRM, FORCE_PULL }

    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    public interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    public interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    public interface OnQueryMemberCardListener {
        void onQueryMemberCardComplete(ECError error, ECGroupMember member);
    }

    public interface OnSetGroupMessageOptionListener {
        void onSetGroupMessageOptionComplete(ECError error, String groupId);
    }

    private final Map<String, ECGroup> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, ECGroupMember>> members = new LinkedHashMap<>();
    private int lastGroupNumber;

    ECGroupManager() {
    }

    /** Gives the group its id ("g" and a number) and time; its owner (else the user) is its first member. */
    public synchronized void createGroup(final ECGroup group, final OnCreateGroupListener listener) {
        final ECError error = check(null);
        if (error.errorCode == ECError.SUCCESS) {
            group.setGroupId("g" + (8000000 + ++lastGroupNumber));
            group.setDateCreated(String.valueOf(System.currentTimeMillis()));
            group.setJoined(true);
            if (group.getOwner() == null) {
                group.setOwner(ECDevice.getUserId());
            }
            groups.put(group.getGroupId(), group);
            members.put(group.getGroupId(), new LinkedHashMap<>());
            add(group.getGroupId(), group.getOwner(), ECGroupMember.Role.OWNER);
        }
        ECDevice.post(() -> listener.onCreateGroupComplete(error, group));
    }

    public void queryGroupMembers(String groupId, OnQueryGroupMembersListener listener) {
        queryGroupMembers(groupId, null, 0, listener);
    }

    /** The members after borderMember (from the first when null), at most pageSize when above 0. */
    public synchronized void queryGroupMembers(String groupId, String borderMember, int pageSize,
                                               final OnQueryGroupMembersListener listener) {
        final ECError error = check(groupId);
        final List<ECGroupMember> page = new ArrayList<>();
        if (error.errorCode == ECError.SUCCESS) {
            boolean after = borderMember == null;
            for (ECGroupMember member : members.get(groupId).values()) {
                if (after && (pageSize <= 0 || page.size() < pageSize)) {
                    page.add(member);
                }
                after = after || member.getVoipAccount().equals(borderMember);
            }
        }
        ECDevice.post(() -> listener.onQueryGroupMembersComplete(error, page));
    }

    /** confirm is the InvitationMode's ordinal. */
    public void inviteJoinGroup(String groupId, String reason, String[] invitees, int confirm,
                                OnInviteJoinGroupListener listener) {
        inviteJoinGroup(groupId, reason, invitees, InvitationMode.values()[confirm], listener);
    }

    public synchronized void inviteJoinGroup(final String groupId, String reason, final String[] invitees,
                                             InvitationMode mode, final OnInviteJoinGroupListener listener) {
        ECError checked = check(groupId);
        if (checked.errorCode == ECError.SUCCESS && (invitees == null || invitees.length == 0)) {
            checked = new ECError(ECError.INVALID_ARGUMENT, "nobody invited");
        }
        if (checked.errorCode == ECError.SUCCESS && mode == InvitationMode.FORCE_PULL) {
            for (String invitee : invitees) {
                if (!members.get(groupId).containsKey(invitee)) {
                    add(groupId, invitee, ECGroupMember.Role.MEMBER);
                }
            }
        }
        final ECError error = checked;
        ECDevice.post(() -> listener.onInviteJoinGroupComplete(error, groupId, invitees));
    }

    public synchronized void deleteGroupMember(final String groupId, final String member,
                                               final OnDeleteGroupMembersListener listener) {
        ECError checked = check(groupId);
        if (checked.errorCode == ECError.SUCCESS) {
            if (members.get(groupId).remove(member) == null) {
                checked = new ECError(ECError.NOT_FOUND, "no member " + member);
            } else {
                groups.get(groupId).setCount(members.get(groupId).size());
            }
        }
        final ECError error = checked;
        ECDevice.post(() -> listener.onDeleteGroupMembersComplete(error, groupId, member));
    }

    public synchronized void queryMemberCard(String member, String groupId, final OnQueryMemberCardListener listener) {
        ECError checked = check(groupId);
        final ECGroupMember card = checked.errorCode == ECError.SUCCESS ? members.get(groupId).get(member) : null;
        if (checked.errorCode == ECError.SUCCESS && card == null) {
            checked = new ECError(ECError.NOT_FOUND, "no member " + member);
        }
        final ECError error = checked;
        ECDevice.post(() -> listener.onQueryMemberCardComplete(error, card));
    }

    public synchronized void setGroupMessageOption(final ECGroupOption option, final OnSetGroupMessageOptionListener listener) {
        final ECError error = check(option.getGroupId());
        if (error.errorCode == ECError.SUCCESS) {
            groups.get(option.getGroupId()).setIsNotice(option.getRule() == ECGroupOption.Rule.NORMAL);
        }
        ECDevice.post(() -> listener.onSetGroupMessageOptionComplete(error, option.getGroupId()));
    }

    synchronized ECGroup findGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    synchronized List<String> memberIds(String groupId) {
        return new ArrayList<>(members.get(groupId).keySet());
    }

    private ECError check(String groupId) {
        if (ECDevice.getUserId() == null) {
            return new ECError(ECError.NOT_LOGGED_IN, "not logged in");
        }
        if (groupId != null && !groups.containsKey(groupId)) {
            return new ECError(ECError.NOT_FOUND, "no group " + groupId);
        }
        return ECError.success();
    }

    private void add(String groupId, String account, ECGroupMember.Role role) {
        ECGroupMember member = new ECGroupMember();
        member.setBelong(groupId);
        member.setVoipAccount(account);
        member.setDisplayName(account);
        member.setTel(account);
        member.setRole(role);
        members.get(groupId).put(account, member);
        groups.get(groupId).setCount(members.get(groupId).size());
    }
}
