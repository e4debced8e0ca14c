/*
 * Shows a group chat's name and member grid for the id in the "group_id" extra. onCreate reads the
 * group from the local table for the title, sets up a HeadAdapter grid, registers this screen with
 * GroupMemberService and the adapter with the member table, then asks for a fresh member sync.
 * onDestroy undoes both registrations. A finished sync for this group refreshes the adapter. For
 * the group's owner, the last two grid tiles act as add and delete: add asks the host app for user
 * ids and invites them, and delete toggles the adapter's remove mode.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.RETURN_TYPE;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

/**
 * A group chat's information (extra "group_id"): its name as title and its members, fetched
 * again from the IM SDK when it opens. The owner's add tile invites the people the host app
 * picks; the delete tile switches the members' remove marks on and off.
 */
public class GroupInfoActivity extends ECSuperActivity implements View.OnClickListener,
        GroupMemberService.OnSynsGroupMemberListener, AdapterView.OnItemClickListener {

    private String mGroupId;
    private HeadAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_group_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra("group_id");
        // The group may not be stored locally yet, and the title then falls back to the raw id.
        ECGroup group = DBECGroupTools.getInstance().getECGroup(mGroupId);
        getTopBarView().setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1,
                group != null ? group.getName() : mGroupId, this);
        mAdapter = new HeadAdapter(this, new ECGroupMember(), mGroupId);
        GridView members = (GridView) findViewById(R.id.group_members_gv);
        members.setAdapter(mAdapter);
        members.setOnItemClickListener(this);
        // The listener and the observer are registered before the sync starts, so a result that
        // arrives quickly is still seen. onDestroy removes the same two registrations.
        GroupMemberService.addListener(this);
        DBECGroupMemberTools.getInstance().registerObserver(mAdapter);
        GroupMemberService.synsGroupMember(mGroupId);
    }

    @Override
    protected void onDestroy() {
        GroupMemberService.removeListener(this);
        DBECGroupMemberTools.getInstance().unregisterObserver(mAdapter);
        super.onDestroy();
    }

    @Override
    public void onSynsGroupMember(String groupId) {
        // Other groups' sync results are ignored, as is a null id.
        if (groupId != null && groupId.equals(mGroupId)) {
            mAdapter.notifyChange(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group is read again on each click, so the owner check uses the table's current
        // state, not the one from onCreate.
        ECGroup group = DBECGroupTools.getInstance().getECGroup(mGroupId);
        // Only the owner's list ends with the two tiles (add, then delete).
        if (group == null || !AppMgr.getUserId().equals(group.getOwner()) || position < mAdapter.getCount() - 2) {
            return;
        }
        // With 10 entries, position 9 is the delete tile and position 8 the add tile; any lower
        // position is a member and has already returned above.
        if (position == mAdapter.getCount() - 1) {
            mAdapter.changeDelMode();
        } else if (IMPluginManager.getManager().onReturnIdsClickListener != null) {
            // Without a listener set by the host app, the add tile does nothing. The group's
            // current members are passed along with the callback.
            IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this, RETURN_TYPE.ADDMEMBER_USERID,
                    new OnReturnIdsCallback() {
                        @Override
                        public void returnIds(String... ids) {
                            // The picked ids are invited in FORCE_PULL mode with a fixed reason
                            // text, and the last argument is null.
                            GroupMemberService.inviteMembers(GroupInfoActivity.this, mGroupId, "邀请原因",
                                    ECGroupManager.InvitationMode.FORCE_PULL, ids, null);
                        }
                    }, IMPluginManager.getManager().getGroupMember(mGroupId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
