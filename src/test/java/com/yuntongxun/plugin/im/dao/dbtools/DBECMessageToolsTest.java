/*
 * Stores messages through DBECMessageTools in the database of a just-logged-in user and reads them
 * back by id. It also checks the per-sender conversation kept by DBRXConversationTools, the
 * conversation cursor and the chat's paged message cursor. Because received sets the session id to
 * the sender, every insert lands in one conversation. Later steps add a voice message that has
 * only a remote URL, and a text message whose user data names an unknown message type.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages and conversations stored in the logged-in user's database and read back. */
@RunWith(RobolectricTestRunner.class)
public class DBECMessageToolsTest {

    /**
     * Builds an incoming text message that already carries id, time, direction and RECEIVE status.
     * The session id is the sender, which groups all of a sender's messages into one conversation.
     */
    private static ECMessage received(String msgId, String from, String to, String text, long time) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setMsgId(msgId);
        message.setFrom(from);
        message.setTo(to);
        message.setSessionId(from);
        message.setDirection(ECMessage.Direction.RECEIVE);
        message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        message.setMsgTime(time);
        message.setBody(new ECTextMessageBody(text));
        return message;
    }

    @Test
    public void receivedMessagesAreStoredWithTheirConversation() {
        SDKCoreHelper.login(new ClientUser.UserBuilder("13700000001", "Zhao").build(), "");
        // Runs after login, the same order IMScreens.logIn uses, so the DAO is set up for the
        // logged-in user.
        DaoHelper.init(RuntimeEnvironment.getApplication(), new IMDao());

        // Times 1000 and 2000 make m-2 the later message, and the conversation's content is
        // expected to follow it.
        DBECMessageTools.getInstance().insert(received("m-1", "13700000002", "13700000001", "Is the flat free?", 1000L));
        DBECMessageTools.getInstance().insert(received("m-2", "13700000002", "13700000001", "From May?", 2000L));

        ECMessage back = DBECMessageTools.getInstance().getECMessage("m-1");
        assertEquals("Is the flat free?", ((ECTextMessageBody) back.getBody()).getMessage());
        assertEquals(ECMessage.Direction.RECEIVE, back.getDirection());
        assertEquals("13700000002", back.getSessionId());
        assertEquals(1000L, back.getMsgTime());

        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId("13700000002");
        assertEquals("From May?", conversation.getContent());
        // Both inserts are unread received messages, so the count is 2.
        assertEquals(2, conversation.getUnreadCount());
        // This count is looked up by the conversation's row id, not by the sender's session id.
        assertEquals(2, DBECMessageTools.getInstance().qureyIMCountForSession(conversation.getId()));

        Cursor list = DBRXConversationTools.getInstance().getConversationCursor();
        // One row, because both messages share session 13700000002.
        assertEquals(1, list.getCount());
        assertTrue(list.moveToFirst());
        assertEquals("13700000002", list.getString(list.getColumnIndex(RXConversationDao.Properties.SessionId.columnName)));
        list.close();

        // A voice message not downloaded yet (no local file) is read back as the chat's list reads it.
        ECMessage voice = received("m-3", "13700000002", "13700000001", "", 3000L);
        // received built a TXT message, so its type and body are both replaced to make it a voice
        // message.
        voice.setType(ECMessage.Type.VOICE);
        ECVoiceMessageBody voiceBody = new ECVoiceMessageBody(null, 0);
        voiceBody.setRemoteUrl("http://files.example/m-3.amr");
        voice.setBody(voiceBody);
        DBECMessageTools.getInstance().insert(voice);
        // Asks for up to 20 messages of the conversation. The test expects m-3, the latest at time
        // 3000, to be the last row.
        Cursor chat = DBECMessageTools.getInstance().queryIMessageCursor(conversation.getId(), 20);
        assertTrue(chat.moveToLast());
        ECMessage row = ECMessage.createECMessage(ECMessage.Type.VOICE);
        // Fills the VOICE message created above from the cursor's current row, as the chat list
        // does.
        DBECMessageTools.getInstance().packageMessage(chat, row);
        chat.close();
        assertEquals(ECMessage.Type.VOICE, row.getType());
        assertEquals("http://files.example/m-3.amr", ((ECVoiceMessageBody) row.getBody()).getRemoteUrl());

        // A message of a kind that this client does not know, such as a newer client's, is stored too.
        ECMessage newer = received("m-4", "13700000002", "13700000001", "A poll", 4000L);
        // The user data names a message type POLL. The message must still be stored and read back
        // as plain text.
        newer.setUserData("{\"com.yuntongxun.rongxin.message_type\":\"POLL\"}");
        DBECMessageTools.getInstance().insert(newer);
        assertEquals("A poll", ((ECTextMessageBody) DBECMessageTools.getInstance().getECMessage("m-4").getBody()).getMessage());
    }
}
