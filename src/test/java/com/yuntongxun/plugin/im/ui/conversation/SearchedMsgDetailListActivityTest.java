/*
 * Checks the search across all chats, started from the conversation list. Four texts from two
 * senders are delivered and Elm is typed. The list must switch to the two chats with hits.
 * Clicking AGENT's chat opens the list of its matching messages, and clicking one of those reopens
 * the chat. searchResults returns null until the list shows a SearchedConsListAdapter, which is
 * what the await polls for.
 */
package com.yuntongxun.plugin.im.ui.conversation;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ConversationListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching all chats from the conversation list: the chats with hits, a chat's hits, the chat. */
@RunWith(RobolectricTestRunner.class)
public class SearchedMsgDetailListActivityTest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    private static void deliver(String from, String to, String text) {
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody(text), from, to));
        IMScreens.idle();
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are present,
     * so the wrapper is unwrapped first. Any other adapter type yields null.
     */
    private static SearchedConsListAdapter searchResults(ListView chats) {
        Object adapter = chats.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) chats.getAdapter()).getWrappedAdapter() : chats.getAdapter();
        return adapter instanceof SearchedConsListAdapter ? (SearchedConsListAdapter) adapter : null;
    }

    @Test
    public void aSearchFindsTheChatsAndTheMessagesThatHoldTheWords() throws Exception {
        String me = IMScreens.logIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        deliver(AGENT, me, "Is the flat on Elm Street free?");
        deliver(AGENT, me, "Elm Street has parking");
        deliver(AGENT, me, "Call me");
        // AGENT has two texts with Elm and one without, and 13700000003 has one with Elm, so two
        // chats match.
        deliver("13700000003", me, "Elm Street rent is paid");

        ((EditText) ((ViewGroup) host.findViewById(R.id.search_ll)).getChildAt(0)).setText("Elm");
        ListView chats = ((CCPPullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> searchResults(chats) != null);
        SearchedConsListAdapter found = searchResults(chats);
        assertEquals(2, found.getCount());
        // The order of the two chats is not assumed: AGENT's index is 0 if getMobleNumber(0) is
        // AGENT, else 1.
        int agent = AGENT.equals(found.getMobleNumber(0)) ? 0 : 1;
        // The list position adds the header rows to the adapter index, while the id argument is
        // the bare index.
        chats.performItemClick(null, chats.getHeaderViewsCount() + agent, agent);

        SearchedMsgDetailListActivity hits = IMScreens.follow(host, SearchedMsgDetailListActivity.class);
        ListView messages = ((CCPPullToRefreshListView) hits.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counts data rows only, the total minus headers and footers. That gives AGENT's two Elm
        // texts; Call me does not match.
        assertEquals(2, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());
        // The first data row sits just after the headers and is passed with id 0.
        messages.performItemClick(null, messages.getHeaderViewsCount(), 0);

        Intent chat = shadowOf(hits).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // A hit reopens the chat with AGENT, named by the recipients extra.
        assertEquals(AGENT, chat.getStringExtra("recipients"));
    }
}
