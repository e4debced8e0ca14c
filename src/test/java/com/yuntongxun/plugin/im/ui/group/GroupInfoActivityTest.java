/*
 * Checks the group members grid as the owner sees it and as an ordinary member sees it. The owner
 * test reuses one grid across its steps: cells reads the adapter, a click on the last tile enters
 * delete mode, a confirmed delete removes the landlord, a click on the add tile and the contact
 * picker's answer add the tenant, and the last check reads IMPluginManager's member list. Member
 * order is not fixed, so names are compared after sorting. The second test builds a group of 39
 * (the owner plus 38 invitees) and opens the screen directly by group id to check no member is
 * listed twice.
 */
package com.yuntongxun.plugin.im.ui.group;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbenor.app.imreceiver.IMManagerImpl;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** A group chat's members, opened from the chat's title bar, as its owner (or a member) sees them. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

    private static final String AGENT = "13700000002";
    private static final String LANDLORD = "13700000011";
    private static final String TENANT = "13700000012";

    @After
    public void logOut() {
        // Runs after every test, so each test's login and groups start fresh.
        ECDevice.unInitialize();
    }

    /** The names of the members shown, then "+" and "-" for the owner's tiles. */
    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.member_name)).getText().toString();
            cells.add(i == grid.getAdapter().getCount() - 2 ? "+" : i == grid.getAdapter().getCount() - 1 ? "-" : name);
        }
        return cells;
    }

    private static List<String> sorted(String... names) {
        // Copies the names first so sorting never reorders the caller's array, which Arrays.asList
        // would write through to.
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    @Test
    public void theOwnerSeesTheMembersRemovesOneAndAddsAnother() {
        String me = IMScreens.logIn();
        // The logged-in user starts the group with two others, which makes them its owner and
        // gives three members.
        String group = IMScreens.startGroup(AGENT, LANDLORD);
        ChattingActivity chat = IMScreens.openChat(group, "Flat 3");
        // The title bar's right button leads to the group info screen.
        chat.findViewById(R.id.btn_right).performClick();
        GroupInfoActivity info = IMScreens.follow(chat, GroupInfoActivity.class);
        GridView grid = info.findViewById(R.id.group_members_gv);
        List<String> shown = cells(grid);
        // With three members the owner's add and remove tiles sit at positions 3 and 4.
        assertEquals(Arrays.asList("+", "-"), shown.subList(3, 5));
        assertEquals(sorted(AGENT, LANDLORD, me), sorted(shown.subList(0, 3).toArray(new String[0])));

        // Position 4 is the "-" tile; clicking it turns on delete mode, seen as the del_icon
        // becoming visible.
        grid.performItemClick(null, 4, 4);
        // The landlord's index comes from the earlier reading because the members' order is not
        // fixed.
        int landlord = shown.indexOf(LANDLORD);
        View cell = grid.getAdapter().getView(landlord, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.del_icon).getVisibility());
        cell.findViewById(R.id.del_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IMScreens.idle();
        assertEquals(sorted(AGENT, me), sorted(cells(grid).subList(0, 2).toArray(new String[0])));

        // With two members left the add tile has moved to position 2.
        grid.performItemClick(null, 2, 2);
        // The app's contact picker answers with the people picked.
        IMManagerImpl.setResult(TENANT);
        IMScreens.idle();
        assertEquals(sorted(AGENT, TENANT, me), sorted(cells(grid).subList(0, 3).toArray(new String[0])));
        // Checks the plug-in's stored member list as well as the grid, so both must show three
        // members.
        assertEquals(3, IMPluginManager.getManager().getGroupMember(group).length);
    }

    @Test
    public void aMemberOfAGroupOfThirtyNineSeesEachMemberOnce() {
        String me = IMScreens.logIn();
        ECGroup block = new ECGroup();
        block.setName("Block B");
        block.setOwner(AGENT);
        ECDevice.getECGroupManager().createGroup(block, (error, group) -> { });
        // Index 0 is the logged-in user and indices 1 to 37 get generated numbers, 38 invitees in
        // all, 39 members with the owner.
        String[] tenants = new String[38];
        tenants[0] = me;
        for (int i = 1; i < tenants.length; i++) {
            // Each number is the base plus i, so all 37 generated numbers differ from one another
            // and from the fixed ids above.
            tenants[i] = String.valueOf(13700000100L + i);
        }
        // FORCE_PULL adds the invitees without asking them; the idle below lets the invitation
        // finish before the screen opens.
        ECDevice.getECGroupManager().inviteJoinGroup(block.getGroupId(), "", tenants, ECGroupManager.InvitationMode.FORCE_PULL,
                (error, groupId, members) -> { });
        IMScreens.idle();

        // Opened directly by the group_id extra rather than from a chat, with the logged-in user
        // as a member, not the owner.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("group_id", block.getGroupId()))
                .setup().get();
        IMScreens.idle();
        GridView grid = info.findViewById(R.id.group_members_gv);
        List<String> shown = new ArrayList<>();
        // Unlike cells, reads every position's name, so a count of 39 also shows a member sees no
        // add or remove tiles.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.member_name)).getText().toString());
        }
        assertEquals(39, shown.size());
        // A set as large as the list means no name appears twice.
        assertEquals(39, new HashSet<>(shown).size());
    }
}
