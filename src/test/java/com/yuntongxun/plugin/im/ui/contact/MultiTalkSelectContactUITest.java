/*
 * Checks the member picker that a host-added group panel entry opens. The entry's listener asks
 * for contact selection with a limit of two, and the picked ids come back to its click callback.
 * whiteboard and picked are fields so that logOut can remove the entry from the manager's shared
 * panel list, and so that the callback can hand the ids to the final assertion. The test registers
 * the entry, opens a group chat, clicks the entry and picks three members, the third of which must
 * be refused.
 */
package com.yuntongxun.plugin.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMPanel;
import com.yuntongxun.plugin.im.manager.port.OnIMPanelClickListener;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Picking members of a group chat for an entry that the host app adds to the chat's panel. */
@RunWith(RobolectricTestRunner.class)
public class MultiTalkSelectContactUITest {

    private static final String AGENT = "13700000002";
    private static final String LANDLORD = "13700000011";
    private static final String TENANT = "13700000012";
    private IMPanel whiteboard;
    private String[] picked;

    @After
    public void logOut() {
        IMPluginManager.getManager().panelList.remove(whiteboard);
        ECDevice.unInitialize();
    }

    @Test
    public void theMembersPickedUpToTheLimitGoToThePanelEntry() {
        String me = IMScreens.logIn();
        whiteboard = new IMPanel.PanelBuilder("白板", R.drawable.ytx_topbar_back_bt, IMPanel.PANELTYPE.GROUPCHAT)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Activity activity, String... ids) {
                        // Keeps the ids for the final assertion. They arrive here after the
                        // picker's result is returned to the chat.
                        picked = ids;
                    }

                    @Override
                    public boolean onPanelSelectContacts(Activity activity) {
                        // Returning true makes the entry open the member picker, as the follow
                        // below expects.
                        return true;
                    }

                    @Override
                    public int onPanelSelectLimit() {
                        // At most two members may be picked. The user is not counted, as the
                        // expected 2/2 and the three returned ids show.
                        return 2;
                    }
                }).build();
        IMPluginManager.getManager().addPanel(whiteboard);
        ChattingActivity chat = IMScreens.openChat(IMScreens.startGroup(AGENT, LANDLORD, TENANT), "Flat 3");
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ((GridView) chat.findViewById(R.id.chatting_app_panel)).performItemClick(null, 5, 5);
        MultiTalkSelectContactUI select = IMScreens.follow(chat, MultiTalkSelectContactUI.class);

        ListView members = select.findViewById(R.id.chatroom_member_lv);
        // Four rows: the user plus the three members.
        assertEquals(4, members.getAdapter().getCount());
        // Maps AGENT, LANDLORD and TENANT (slots 0 to 2) to their list positions, since the test
        // does not assume the list's order.
        int[] rows = new int[3];
        for (int i = 0; i < 4; i++) {
            String name = ((TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.item_nick)).getText().toString();
            if (name.equals(me)) {
                // The user's own row has a disabled checkbox, so the user cannot be unpicked.
                assertFalse(((CheckBox) members.getAdapter().getView(i, null, members).findViewById(R.id.cb_contact)).isEnabled());
            } else {
                rows[Arrays.asList(AGENT, LANDLORD, TENANT).indexOf(name)] = i;
            }
        }
        members.performItemClick(null, rows[0], rows[0]);
        members.performItemClick(null, rows[1], rows[1]);
        // The third pick exceeds the limit of 2. A toast is shown and the count stays at 2.
        members.performItemClick(null, rows[2], rows[2]);
        assertEquals("选择人数超过限制", ShadowToast.getTextOfLatestToast());
        TextView confirm = select.findViewById(R.id.text_right);
        assertEquals("确定(2/2)", confirm.getText().toString());

        confirm.performClick();
        IMScreens.returnResult(chat, select);
        // The callback gets the user first, then the picks in click order. TENANT was refused, so
        // it is absent.
        assertEquals(Arrays.asList(me, AGENT, LANDLORD), Arrays.asList(picked));
    }
}
