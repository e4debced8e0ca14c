/*
 * Runs group-member operations through the SDK group manager and keeps the local member table and
 * registered listeners up to date. Each public entry point first reloads the manager from ECDevice
 * through getGroupManager, then starts an asynchronous SDK call. The call's callback writes or
 * deletes member rows, shows a toast, or does both, and then usually calls notify with the group
 * id. All of these callbacks share the singleton's listener list, which is changed through
 * addListener and removeListener. A force-pull invite also writes the invitees locally and stores
 * a generated notice message in the group's session.
 */
package com.yuntongxun.plugin.im.ui.group.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.MemberInfo;
import com.yuntongxun.plugin.im.manager.port.OnCreateGroupStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton holder: the static methods all reach the manager and the listener list through
 * getInstance().
 */
public class GroupMemberService {

    public static final String TAG = "GroupMemberService";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GroupMemberService sInstence;

    /**
     * Holds the observers that notify calls after a sync, an invite or a removal finishes.
     * addListener keeps it free of duplicates.
     */
    private List<OnSynsGroupMemberListener> mGroupMemberListener = new ArrayList<OnSynsGroupMemberListener>();

    public static GroupMemberService getInstance() {
        if(sInstence == null) {
            sInstence = new GroupMemberService();
        }
        return sInstence;
    }

    private GroupMemberService() {
    }

    /**
     * Set when the instance is built, but every entry point overwrites it through getGroupManager,
     * so each call uses the manager ECDevice returns at that moment.
     */
    private ECGroupManager mGroupManager = ECDevice.getECGroupManager();

    /**
     * Refreshes the cached member list from a single query capped at 50 members. If no manager is
     * available, nothing is queried and no listener is told.
     */
    public static void synsGroupMemberPage(final String groupId) {
        getGroupManager();
        if(getInstance().mGroupManager != null) {
            // Unlike synsGroupMember, this passes null and 50 to the query. Only a page shorter
            // than 50 replaces the group's whole cached list.
            getInstance().mGroupManager.queryGroupMembers(groupId, null, 50, new ECGroupManager.OnQueryGroupMembersListener() {
                @Override
                public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
                    if(getInstance().isSuccess(error)) {
                        // A page shorter than 50 holds the whole group, so deleting before inserting
                        // makes the server result replace the cached list. A full page may be only
                        // part of the group, so it is merged with the cached list instead. An empty
                        // result leaves the group with no cached members, and listeners are still
                        // notified. On failure both the cache and the listeners are left alone.
                        if(members == null || members.size() < 50) {
                            DBECGroupMemberTools.getInstance().del(groupId);
                        }
                        if(members != null && !members.isEmpty()) {
                            DBECGroupMemberTools.getInstance().insert(members, true);
                        }
                        getInstance().notify(groupId);
                    }
                }
            });
        }


    }

    /**
     * Fetches the member list with the unpaged query and, on success, always replaces the cache.
     * For example, if the server returns 3 members for a group with 5 cached rows, the table ends
     * with those 3.
     */
    public static void synsGroupMember(final String groupId) {
        getGroupManager();
        if(getInstance().mGroupManager != null) {
            getInstance().mGroupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {

                @Override
                public void onQueryGroupMembersComplete(ECError error,
                        List<ECGroupMember> members) {
                    if(getInstance().isSuccess(error)) {
                        // Deleting first is what drops members who are no longer on the server. An
                        // insert alone would keep them.
                        DBECGroupMemberTools.getInstance().del(groupId);
                        if(members != null && !members.isEmpty()) {
                            DBECGroupMemberTools.getInstance().insert(members, true);
                        }
                        getInstance().notify(groupId);
                    }
                }
            });
        }
    }

    /**
     * Calls each registered listener in the order it was added, passing only the group id.
     */
    private void notify(String groupId) {
        if(getInstance().mGroupMemberListener != null) {
            for(OnSynsGroupMemberListener l : mGroupMemberListener) {
                l.onSynsGroupMember(groupId);
            }
        }
    }

    /**
     * Invites using a numeric confirm mode. On success, only a mode other than 1 shows the
     * waiting-for-reply toast. On failure, the error code is shown. Listeners are notified in both
     * cases, and no local member rows are written here.
     */
    public static void inviteMembers(final String groupId, String reason, final int confirm, String[] members) {
        getGroupManager();
        inviteMembers(groupId, reason, confirm, members, new ECGroupManager.OnInviteJoinGroupListener() {
            @Override
            public void onInviteJoinGroupComplete(ECError error, String groupId, String[] members) {
                if(getInstance().isSuccess(error)) {
                    if(confirm != 1) {
                        ToastUtil.showMessage(R.string.invite_wating_replay);
                    }
                }else{
                    ToastUtil.showMessage("邀请成员失败[" + error.errorCode + "]");
                }
                getInstance().notify(groupId);
            }
        });
    }

    /**
     * 邀请群成员
     * @param groupId       群组号
     * @param reason        邀请理由
     * @param confirm       邀请模式，FORCE_PULL 直接加入到群组，其他模式需等待对方确认
     * @param members       成员账号数组
     */
    public static void inviteMembers(final Context context, final String groupId, String reason, final ECGroupManager.InvitationMode confirm
            , String[] members, final OnCreateGroupStateListener onCreateGroupStateListener) {
        // A null or empty array only logs an error. No SDK call is made and the state listener is
        // never called.
        if(members != null && members.length > 0) {
            String[] memberOldGroup = IMPluginManager.getManager().getGroupMember(groupId);
            LogUtil.d(TAG, "[inviteMembers]" + Arrays.toString(members) + " groupMember " + Arrays.toString(memberOldGroup));
            // Keeps only invitees who are not already members. For example, invitees {a,b} and
            // members {b,c} give {a,b,c} after both additions, and removing {b,c} leaves {a}.
            // Repeated invitees collapse into one entry.
            HashSet<String> set = new HashSet<String>();
            set.addAll(Arrays.asList(members));
            set.addAll(Arrays.asList(memberOldGroup));
            // 计算集合差集  前集合 不包含后集合的元素
            set.removeAll(Arrays.asList(memberOldGroup));
            LogUtil.d(TAG, "[inviteMembers] " + set.toString());
            getGroupManager();
            // If every invitee already belongs, an empty array is still sent to the SDK.
            inviteMembers(groupId, reason, confirm, set.toArray(new String[set.size()]), new ECGroupManager.OnInviteJoinGroupListener() {
                @Override
                public void onInviteJoinGroupComplete(ECError error, String groupId, String[] members) {
                    if(getInstance().isSuccess(error)) {
                        // With force pull the invitees join at once, so their rows are written now
                        // rather than waiting for the next sync. getGroupMembers marks the current
                        // user as MANAGER and everyone else as MEMBER.
                        if(confirm == ECGroupManager.InvitationMode.FORCE_PULL) {
                            List<ECGroupMember> lists = getGroupMembers(groupId, members);
                            DBECGroupMemberTools.getInstance().insert(lists, true);
                            // Builds the name list for the notice. Indexes 0 to 9 add nicknames
                            // joined by "、", skipping the current user. Index 10 appends "..."
                            // with no separator, and later indexes add nothing. For example, 12
                            // invitees give ten names followed by "...".
                            StringBuilder sb = new StringBuilder();
                            for(int i = 0; i < members.length;i ++) {
                                final String name = IMPluginHelper.initNickName(SDKCoreHelper.getContext(), members[i]);
                                if(i <= 10) {
                                    if(i == 10) {
                                        sb.append("...");
                                    }else {
                                        if (!members[i].equals(AppMgr.getUserId())) {
                                            if(sb.length() > 0) {
                                                sb.append("、");
                                            }
                                            sb.append(name);
                                        }
                                    }
                                }
                            }
                            // If no name was added, for example when only the current user was in
                            // the list, the string is empty and no notice is stored.
                            insertInviteMemberMsg(groupId, sb.toString());
                            if(onCreateGroupStateListener != null) {
                                onCreateGroupStateListener.onSuccess(context, groupId);
                            }
                        }else{
                            ToastUtil.showMessage("邀请成功，等待对方确认");
                            if(onCreateGroupStateListener != null) {
                                onCreateGroupStateListener.onSuccess(context, groupId);
                            }
                        }
                    }else{
                        // Codes 590017 and 590038 get their own messages, and any other code is
                        // shown raw. In every failure case onFailed receives the code.
                        if(error.errorCode == 590017) {
                            ToastUtil.showMessage("邀请成员失败,群组成员已存在");
                        }else if(error.errorCode == 590038) {
                            ToastUtil.showMessage("邀请成员的状态异常");
                        }else{
                            ToastUtil.showMessage("邀请成员失败[" + error.errorCode + "]");
                        }

                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onFailed(error.errorCode);
                        }
                    }
                    // Listeners are notified after both success and failure.
                    getInstance().notify(groupId);
                }
            });
        }else{
            LogUtil.e(TAG, "[inviteMembers] members array is null...");
        }
    }

    /**
     * Stores a local received text message in the group session that announces the invite. Nothing
     * is sent through the SDK. The group info is then re-synced.
     */
    private static void insertInviteMemberMsg(String groupId, String sb) {
        // An empty name list stores no message and skips the group info sync.
        if(sb.length() > 0) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setFrom("10089");
            msg.setSessionId(groupId);
            msg.setDirection(ECMessage.Direction.RECEIVE);
            msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
            long currentTimeMillis = System.currentTimeMillis();
            msg.setMsgTime(currentTimeMillis);
            msg.setTo(groupId);
            // The id is the MD5 of the current milliseconds with the names appended, e.g. millis
            // 1000 and names "A、B" hash "1000A、B". Two notices with the same names in the same
            // millisecond therefore share an id.
            msg.setMsgId(MD5Util.md5(currentTimeMillis + sb));
            String myId = AppMgr.getUserId();
            final String myName = IMPluginHelper.initNickName(SDKCoreHelper.getContext(),myId);
            // The body is the inviter's nickname, a space, and the formatted invite string
            // resource filled with the name list.
            ECTextMessageBody msgBody = new ECTextMessageBody(myName + " "
                    + SDKCoreHelper.getContext().getString(R.string.ytx_group_invite_msg,sb));
            msg.setBody(msgBody);
            // Tags the message with the group id under GroupNotice and with the current user under
            // readInfo, added to any user data the message already has.
            String userData = UserData.build(msg.getUserData())
                    .appendUserData("GroupNotice", groupId)
                    .appendUserData("readInfo", AppMgr.getUserId())
                    .create();
            msg.setUserData(userData);
            DBECMessageTools.getInstance().insert(msg);
            GroupService.syncGroupInfo(groupId);
        }
    }

    /**
     * Turns account ids into member rows for the group, using each id as both the account and the
     * tel. Returns null when the group id is empty or the array is null or empty. The current user
     * gets MANAGER and everyone else gets MEMBER.
     */
    public static List<ECGroupMember> getGroupMembers(String groupId, String[] members) {
        List<ECGroupMember> mLists = null;
        if(TextUtils.isEmpty(groupId)
                || members == null || members.length <= 0) {
            return mLists;
        }
        mLists = new ArrayList<ECGroupMember>();
        for(String member : members) {
            ECGroupMember groupMember = new ECGroupMember();
            groupMember.setBelong(groupId);
            groupMember.setVoipAccount(member);
            if(AppMgr.getUserId().equals(member)) {
                groupMember.setRole(ECGroupMember.Role.MANAGER);
            }else{
                groupMember.setRole(ECGroupMember.Role.MEMBER);
            }
            groupMember.setTel(member);
            mLists.add(groupMember);
        }
        return mLists;
    }

    /**
     * Same mapping as the array form, but reads ids from MemberInfo and also copies each nickname
     * into the display name.
     */
    public static List<ECGroupMember> getGroupMembers(String groupId, List<MemberInfo> members) {
        List<ECGroupMember> mLists = null;
        if(TextUtils.isEmpty(groupId)
                || members == null || members.size() <= 0) {
            return mLists;
        }
        mLists = new ArrayList<ECGroupMember>();
        for(MemberInfo member : members) {
            ECGroupMember groupMember = new ECGroupMember();
            groupMember.setBelong(groupId);
            groupMember.setVoipAccount(member.getId());
            groupMember.setDisplayName(member.getNickName());
            if(AppMgr.getUserId().equals(member.getId())) {
                groupMember.setRole(ECGroupMember.Role.MANAGER);
            }else{
                groupMember.setRole(ECGroupMember.Role.MEMBER);
            }
            groupMember.setTel(member.getId());
            mLists.add(groupMember);
        }
        return mLists;
    }

    /**
     * 邀请群成员
     * @param groupId       群组号
     * @param reason        邀请理由
     * @param confirm       邀请模式
     * @param members       成员账号数组
     */
    static void inviteMembers(final String groupId, String reason, ECGroupManager.InvitationMode confirm,
                              String[] members, ECGroupManager.OnInviteJoinGroupListener l) {
        // Both overloads pass straight through to inviteJoinGroup and differ only in the type of
        // the mode. The manager is reloaded first so the call uses a current reference.
        getGroupManager();
        getInstance().mGroupManager.inviteJoinGroup(groupId, reason, members, confirm, l);
    }

    static void inviteMembers(final String groupId, String reason, int confirm,
                              String[] members, ECGroupManager.OnInviteJoinGroupListener l) {
        getGroupManager();
        getInstance().mGroupManager.inviteJoinGroup(groupId, reason, members, confirm, l);
    }

    /**
     * Removes one member by id. This form never touches the local table, so the cached row stays
     * until a sync. A failure shows the error code, and listeners are notified either way.
     */
    public static void removerMember(final String groupid, final String member) {
        getGroupManager();
        getInstance().mGroupManager.deleteGroupMember(groupid, member, new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError error, String groupId, String members) {
                if(!getInstance().isSuccess(error)) {
                    ToastUtil.showMessage("移除成员失败[" + error.errorCode + "]");
                }
                getInstance().notify(groupId);
            }
        });
    }

    /**
     * On success, deletes the row keyed by the member's own group and account, then broadcasts a
     * notice text built from the callback's member string. On failure, shows the error code.
     * Listeners are notified either way.
     */
    public static void removerMember(final ECGroupMember member) {
        getGroupManager();
        getInstance().mGroupManager.deleteGroupMember(member.getBelong(), member.getVoipAccount(), new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError error, String groupId, String members) {
                if(getInstance().isSuccess(error)) {
                    DBECGroupMemberTools.getInstance().delMember(member.getBelong(), member.getVoipAccount());

                    // Receivers registered for this fixed action get the notice in the "text"
                    // extra.
                    Intent intent=new Intent("com.hisun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT");
                    final String name = IMPluginHelper.initNickName(SDKCoreHelper.getContext(), members);
                    intent.putExtra("text", name + "被移出群聊");
                    SDKCoreHelper.getContext().sendBroadcast(intent);
                }else{
                    ToastUtil.showMessage("移除成员失败[" + error.errorCode + "]");
                }
                getInstance().notify(groupId);
            }
        });
    }

    /**
     * 查询群组成员名片
     */
    public static void queryGroupMemberCard(String groupId, final String member) {
        // The card is only logged. Nothing is stored and no listener is notified.
        getGroupManager();
        getInstance().mGroupManager.queryMemberCard(member, groupId, new ECGroupManager.OnQueryMemberCardListener() {
            @Override
            public void onQueryMemberCardComplete(ECError error, ECGroupMember ecGroupMember) {
                if(getInstance().isSuccess(error)) {
                    if(ecGroupMember != null) {
                        LogUtil.d(TAG, "groupmember  " + ecGroupMember.toString());
                    }
                }else{
                    LogUtil.e(TAG, "query group member card fail , errorCode=" + error.errorCode);
                }
            }
        });
    }

    public static void setGroupMessageOption(String groupid) {
        // Only reloads the manager reference and does nothing else.
        getGroupManager();
    }

    /**
     * Only code 200 counts as success. The error object is dereferenced without a null check.
     */
    private boolean isSuccess(ECError error) {
        return error.errorCode == 200;
    }

    /**
     * Called at the start of every entry point so later calls read the manager ECDevice currently
     * returns.
     */
    private static void getGroupManager() {
        getInstance().mGroupManager = ECDevice.getECGroupManager();
    }

    /**
     * The contains check stops duplicate registration, so each listener runs once per notify.
     */
    public static void addListener(OnSynsGroupMemberListener l) {
        if(!getInstance().mGroupMemberListener.contains(l)) {
            getInstance().mGroupMemberListener.add(l);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void removeListener(OnSynsGroupMemberListener l) {
        if(getInstance().mGroupMemberListener.contains(l)) {
            getInstance().mGroupMemberListener.remove(l);
        }
    }

    /**
     * The callback carries only the group id, not the members or the outcome of the operation.
     */
    public interface OnSynsGroupMemberListener {
        void onSynsGroupMember(String groupId);
    }
}
