/*
 * Checks the burn-after-reading countdown from start to end. A text whose user data carries the
 * burn flag is delivered, then opened by a tap. Its stored row is then checked on each side of the
 * 30-second mark on the main looper's virtual clock. The session that IMScreens.logIn starts is
 * ended in logOut by ECDevice.unInitialize.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A burn-after-reading message received in a chat: gone 30 seconds after it was opened. */
@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    @Test
    public void aBurnAfterReadingMessageGoesThirtySecondsAfterItWasOpened() {
        String me = IMScreens.logIn();
        ECMessage secret = IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("The door code is 4711"), AGENT, me);
        // The user data's burn-mode key, set to BURN_ON, is what marks this text for the
        // countdown.
        secret.setUserData("{\"com.yuntongxun.rongxin.burn_mode\":\"BURN_ON\"}");
        ECDevice.deliverMessage(secret);
        IMScreens.idle();
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        IMScreens.tapMessage(chat, R.id.chatting_history_lv, secret.getMsgId());
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        // Binds the first row after the header views, which is the delivered message, so the
        // opened message is rendered before the clock is advanced.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Advances Robolectric's paused main looper by 20 s of virtual time, and the message must
        // still be stored. The next 11 s brings the total to 20 + 11 = 31 s, just past the 30 s
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotNull(DBECMessageTools.getInstance().getECMessage(secret.getMsgId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertNull(DBECMessageTools.getInstance().getECMessage(secret.getMsgId()));
    }
}
