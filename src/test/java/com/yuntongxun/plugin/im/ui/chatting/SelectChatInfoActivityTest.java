/*
 * Checks the search within one chat, reached from the chat's details screen. Three texts from
 * AGENT are delivered and the word rent is typed. The two matches must be listed, and clicking one
 * must reopen the chat at that message's time. Each screen, from chat to details to search, is
 * taken from the one that started it through IMScreens.follow.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching one chat's messages, from the chat's details. */
@RunWith(RobolectricTestRunner.class)
public class SelectChatInfoActivityTest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    @Test
    public void aWordFindsTheChatsMessagesAndOpensTheChatAtOne() {
        String me = IMScreens.logIn();
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("The rent is 3000"), AGENT, me));
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("The deposit is one month's rent"), AGENT, me));
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("The flat has a garden"), AGENT, me));
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");
        chat.findViewById(R.id.btn_right).performClick();
        SinglePersonInfo info = IMScreens.follow(chat, SinglePersonInfo.class);

        info.findViewById(R.id.select_chatinfo).performClick();
        SelectChatInfoActivity search = IMScreens.follow(info, SelectChatInfoActivity.class);
        ((EditText) search.findViewById(R.id.multi_select_contact_edittext)).setText("rent");
        // Lets any work posted by the typing finish before the list is read.
        IMScreens.idle();

        ListView list = search.findViewById(R.id.listview_chatinfo);
        // Two of the three texts contain rent; the garden text does not. The second hit is the
        // deposit text, so results keep delivery order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("The deposit is one month's rent",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.chat_msg)).getText().toString());
        // Clicks the second hit, the deposit text.
        shadowOf(list).performItemClick(1);

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AGENT, opened.getStringExtra("recipients"));
        // query().get(1) is the second delivered message, the deposit one, so MsgTime must equal
        // that message's time. The 0 passed is only the default used when the extra is absent.
        assertEquals(DBECMessageTools.getInstance().query().get(1).getMsgTime(), opened.getLongExtra(ChattingActivity.MsgTime, 0));
    }
}
