package com.yuntongxun.plugin.im.ui.group.model;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;

/**
 * A group's settings and information, asked of the IM SDK and kept in the group table.
 */
public class GroupService {

    /** Told how a change of a group's settings went. */
    public interface GroupOptionCallback {
        void onComplete(String groupId);

        void onError(ECError error);
    }

    /**
     * Sets whether the group's messages notify (rule NORMAL) or not (SILENCE), and keeps it in the
     * group table (2: no notification).
     */
    public static void setGroupMessageOption(final ECGroupOption option, final GroupOptionCallback callback) {
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        if (groupManager == null) {
            callback.onError(new ECError(ECError.NOT_INITIALIZED, "IM SDK not initialised"));
            return;
        }
        groupManager.setGroupMessageOption(option, new ECGroupManager.OnSetGroupMessageOptionListener() {
            @Override
            public void onSetGroupMessageOptionComplete(ECError error, String groupId) {
                if (error.errorCode == ECError.SUCCESS) {
                    DBECGroupTools.getInstance().updateGroupNofity(option.getRule() == ECGroupOption.Rule.NORMAL ? 1 : 2, groupId);
                    callback.onComplete(groupId);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /** Fetches the group's members again into the member table. */
    public static void syncGroupInfo(String groupId) {
        GroupMemberService.synsGroupMember(groupId);
    }
}
