/*
 * Checks the conversation list fragment, hosted in a bare FragmentActivity. After login and
 * database setup, three texts from two senders are delivered. Each row must show the sender, the
 * last text and the unread count, with the newest chat first. The test then checks that a long
 * press on a filtered search row opens no dialog. deliver builds each text message and idles the
 * main looper after delivering it, so the list is updated before the next step.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The conversation list, with the IM SDK's replacement delivering messages to the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deliver(String from, String to, String text) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.setBody(new ECTextMessageBody(text));
        ECDevice.deliverMessage(message);
        idle();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as an empty string, so a hidden badge compares as "" whatever text
        // it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void theListShowsEachChatsLastMessageAndUnreadCount() throws InterruptedException {
        // Logs in with an empty second argument, then idles so the work posted by the login is
        // done before DaoHelper.init.
        SDKCoreHelper.login(new ClientUser.UserBuilder("13800000001", "Zhao").build(), "");
        idle();
        // The database is set up with IMDao before the fragment is added to the host.
        DaoHelper.init(RuntimeEnvironment.getApplication(), new IMDao());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConversationListFragment()).commitNow();

        deliver("13800000002", "13800000001", "Is the flat free?");
        deliver("13800000002", "13800000001", "From May?");
        deliver("13800000003", "13800000001", "The rent is paid.");

        ListView list = ((CCPPullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Three messages from two senders give two rows, one per chat.
        assertEquals(2, list.getAdapter().getCount());
        View latest = list.getAdapter().getView(0, null, list);
        // Row 0 is the chat with the newest message, from 13800000003. Its one unread message
        // makes the badge 1.
        assertEquals("13800000003", text(latest, R.id.nickname_tv));
        assertEquals("The rent is paid.", text(latest, R.id.last_msg_tv));
        assertEquals("1", text(latest, R.id.tipcnt_tv));
        View earlier = list.getAdapter().getView(1, null, list);
        // The earlier chat shows its second text, and its two unread texts make the badge 2.
        assertEquals("From May?", text(earlier, R.id.last_msg_tv));
        assertEquals("2", text(earlier, R.id.tipcnt_tv));

        // A long press on a search result opens no menu, whose delete would hit the chat listed
        // at that place before the search.
        ((EditText) ((ViewGroup) host.findViewById(R.id.search_ll)).getChildAt(0)).setText("May");
        // The filter's result arrives later, so await polls until only the chat holding May is
        // left.
        IMScreens.await(() -> list.getAdapter().getCount() == 1);
        // Position and id 0 are the first row of the filtered list. A false return means the long
        // press was not consumed.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
