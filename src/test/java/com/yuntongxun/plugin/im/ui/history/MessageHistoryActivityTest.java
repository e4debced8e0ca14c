/*
 * Checks the chat history screen against an ECRestServer started before each test. Its URL is
 * written into the two ClientUser host properties, and after each test the device is
 * uninitialized, the server stopped and the properties cleared so no later test inherits them.
 * Messages are delivered with explicit times, and the history list is then polled until its rows
 * arrive, because the screen loads them asynchronously.
 */
package com.yuntongxun.plugin.im.ui.history;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECRestServer;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A chat's history as the IM server (its replacement on this machine) answers it. */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryActivityTest {

    private static final String AGENT = "13700000002";
    private static final long MINUTE = 60000;
    private ECRestServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the one actually bound.
        server = ECRestServer.start(0);
        // The REST host is given with a trailing slash and the LVS host without one.
        System.setProperty(ClientUser.SETTING_REST_HOST, server.url() + "/");
        System.setProperty(ClientUser.SETTING_LVS_HOST, server.url());
    }

    @After
    public void stopServer() {
        ECDevice.unInitialize();
        server.stop();
        System.clearProperty(ClientUser.SETTING_REST_HOST);
        System.clearProperty(ClientUser.SETTING_LVS_HOST);
    }

    /**
     * Sets the message time before delivery, so the history's order follows the times given here.
     */
    private static void carry(String from, String to, String text, long time) {
        ECMessage message = IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody(text), from, to);
        message.setMsgTime(time);
        ECDevice.deliverMessage(message);
    }

    private static ListView history(String talker) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageHistoryActivity.class)
                .putExtra(MessageHistoryActivity.EXTRA_TALKER, talker).putExtra(MessageHistoryActivity.EXTRA_IS_GROUP, false);
        // Builds the screen through its full lifecycle for a one-to-one chat with the given talker
        // and returns its list.
        return Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup().get().findViewById(R.id.chatting_history_lv);
    }

    private static String row(ListView list, int position) {
        // Adapter positions include the ListView's headers, so the header count is added to reach
        // the message at this row.
        ECMessage message = (ECMessage) list.getAdapter().getItem(position + list.getHeaderViewsCount());
        // Gives the direction's name and the text, for example "SEND Yes, from May.", so one
        // assertion checks both.
        return message.getDirection() + " " + ((ECTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void theHistoryListsTheChatsMessagesThatTheServerCarried() throws Exception {
        String me = IMScreens.logIn();
        // The three messages fall ten, nine and eight minutes in the past, one minute apart, so
        // their order is fixed.
        long start = System.currentTimeMillis() - 10 * MINUTE;
        carry(AGENT, me, "Is the flat on Elm Street free?", start);
        carry(me, AGENT, "Yes, from May.", start + MINUTE);
        // A message from a third party, which must not appear in AGENT's history; this is why
        // exactly 2 rows are expected.
        carry("13700000009", me, "Another chat", start + 2 * MINUTE);
        IMScreens.idle();

        ListView list = history(AGENT);
        // Polls until the rows after the headers number exactly 2.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);

        assertEquals("RECEIVE Is the flat on Elm Street free?", row(list, 0));
        assertEquals("SEND Yes, from May.", row(list, 1));
    }

    @Test
    public void anUnreachableServerIsReportedAsANetworkFailure() throws Exception {
        // Stopping the server before login makes the history request fail to connect.
        server.stop();
        IMScreens.logIn();

        history(AGENT);
        // Waits for any toast, then checks it is the network failure message.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
