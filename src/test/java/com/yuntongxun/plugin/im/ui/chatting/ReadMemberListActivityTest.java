/*
 * Checks the read-receipt screen of a group message against an ECRestServer run in the same
 * process. The test sends a message as one user, marks it read as one of the two other members,
 * then returns as the sender and opens the list of readers. startServer and stopServer wrap every
 * test: they point the client's REST host property at the server and clear it afterwards. Each
 * logIn switches the current user, so the order sender, reader, sender is what lets one process
 * act for both sides. members reads back the account of each data row in one tab.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECRestServer;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.ralbenor.app.imreceiver.IMManagerImpl;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMConfiguration;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Who of a group read a message, as the IM server (its replacement on this machine) answers it. */
@RunWith(RobolectricTestRunner.class)
public class ReadMemberListActivityTest {

    private static final String LANDLORD = "13700000011";
    private static final String TENANT = "13700000012";
    private ECRestServer server;

    @Before
    public void startServer() throws Exception {
        // Started on port 0. url() is read only after start, so the host property gets whatever
        // address the server reports.
        server = ECRestServer.start(0);
        // Set in @Before, ahead of every logIn that the test makes.
        System.setProperty(ClientUser.SETTING_REST_HOST, server.url() + "/");
    }

    @After
    public void stopServer() {
        // Tears down in the reverse of the setup order: the session first, then the server, then
        // the property.
        ECDevice.unInitialize();
        server.stop();
        System.clearProperty(ClientUser.SETTING_REST_HOST);
    }

    /**
     * Indexes the fragment manager's list by tab, so it assumes the fragments were added in tab
     * order. In the assertions, index 0 holds the member who has not read the message and index 1
     * the member who has.
     */
    private static String[] members(ReadMemberListActivity screen, int tab) {
        Fragment list = screen.getSupportFragmentManager().getFragments().get(tab);
        ListView rows = list.getView().findViewById(R.id.listview);
        // Subtracts header and footer rows so the array holds only members. For example, 1 header,
        // 1 member and 0 footers give length 1, and that row is filled from adapter position 0 +
        // 1.
        String[] members = new String[rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount()];
        for (int i = 0; i < members.length; i++) {
            members[i] = ((GetMessageReceiptResponse.ResultBean) rows.getAdapter().getItem(i + rows.getHeaderViewsCount())).getUseracc();
        }
        return members;
    }

    @Test
    public void aGroupMessageShowsWhoReadItAndWhoDidNot() throws Exception {
        // A host that shows the read state of messages (this app's configuration does not).
        IMPluginManager.getManager().init(new IMConfiguration.IMConfigBuilder(RuntimeEnvironment.getApplication())
                .setOnNotificationClickListener(IMManagerImpl.getInstance()).setOnReturnIdsClickListener(IMManagerImpl.getInstance())
                .setOnIMBindViewListener(IMManagerImpl.getInstance()).showMsgState(true).build());
        // The returned user is the sender. startGroup is given only the two other members,
        // LANDLORD and TENANT.
        String me = IMScreens.logIn();
        String group = IMScreens.startGroup(LANDLORD, TENANT);
        ChattingActivity chat = IMScreens.openChat(group, "Flat 3");
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("Viewing at 6 pm");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        IMScreens.idle();
        // The loop keeps the last SEND-direction message from query(), which is the text just
        // sent. sent stays null if there is none.
        ECMessage sent = null;
        for (ECMessage message : DBECMessageTools.getInstance().query()) {
            sent = message.getDirection() == ECMessage.Direction.SEND ? message : sent;
        }

        // As LANDLORD, looks up that user's copy by the same message id and marks it read. The
        // test then logs back in as the sender so the sender's chat can show the receipt.
        IMScreens.logIn(LANDLORD);
        ECMessage received = DBECMessageTools.getInstance().getECMessage(sent.getMsgId());
        IMChattingHelper.readMessage(received);
        IMScreens.logIn(me);

        chat = IMScreens.openChat(group, "Flat 3");
        IMScreens.tapRead(chat, sent.getMsgId());
        ReadMemberListActivity readers = IMScreens.follow(chat, ReadMemberListActivity.class);
        TabLayout tabs = readers.findViewById(R.id.tabs);
        // Receipts come back from the server later, so await polls until both tab titles carry a
        // count of 1: one reader and one non-reader.
        await(() -> "已读(1)".contentEquals(tabs.getTabAt(1).getText()) && "未读(1)".contentEquals(tabs.getTabAt(0).getText()));

        // TENANT never read the message, so it is the only row in tab 0. LANDLORD read it, so it
        // is the only row in tab 1.
        assertEquals(Arrays.asList(TENANT), Arrays.asList(members(readers, 0)));
        assertEquals(Arrays.asList(LANDLORD), Arrays.asList(members(readers, 1)));
    }
}
