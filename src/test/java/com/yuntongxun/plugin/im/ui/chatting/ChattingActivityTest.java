/*
 * Drives ChattingActivity the way the app reaches it, through IMPluginManager.startChatting. Each
 * test logs in a different user so it gets a database of its own. Messages from AGENT enter
 * through ECDevice.deliverMessage and are handled once the main looper is idled. The tests compare
 * the rendered rows, the messages stored by DBECMessageTools, the unread count of the conversation
 * and any notification raised. rowTexts turns the whole list into one string of texts and
 * direction marks, so a chat can be checked with a single equality.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat as the app opens it (IMPluginManager.startChatting, like its team and customer-service
 * lists), with the IM SDK's replacement carrying the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    private static final String AGENT = "13700000002";
    /**
     * Static so it keeps counting across test methods. The first three users are 13900000000,
     * 13900000001 and 13900000002.
     */
    private static int users;

    /** The logged-in user: another one in each test, so that each has a database of its own. */
    private String me;

    @Before
    public void logIn() {
        me = "1390000000" + users++;
        SDKCoreHelper.login(new ClientUser.UserBuilder(me, "Zhao").build(), "");
        // Lets work posted by the login run before the database is initialised.
        idle();
        DaoHelper.init(RuntimeEnvironment.getApplication(), new IMDao());
    }

    @After
    public void logOut() {
        // Tears down ECDevice before the next test logs in another user.
        ECDevice.unInitialize();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chat with AGENT the way the app's lists do. */
    private static ChattingActivity openChat() {
        // A plain activity acts as the launching list. Robolectric records the intent it starts
        // instead of opening the chat.
        Activity list = Robolectric.setupActivity(Activity.class);
        IMPluginManager.getManager().startChatting(list, AGENT, "Agent Li");
        Intent started = shadowOf(list).getNextStartedActivity();
        // Fails if startChatting opened anything other than the chat.
        assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent so the chat receives the extras that startChatting put on
        // it.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        idle();
        return chat;
    }

    /** The texts of the chat's message rows, top to bottom. */
    private static String rowTexts(Activity chat) {
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        StringBuilder texts = new StringBuilder();
        // Builds a fresh row view for each position instead of relying on visible children, which
        // are not laid out under Robolectric.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.chatting_content_itv);
            // A row without a content text shows as "?". A row with a state icon counts as sent
            // (">"), any other as received ("<"), and each row ends with "|". For example, a
            // single received Welcome! gives "Welcome!<|", and an empty list gives "".
            texts.append(text == null ? "?" : text.getText()).append(row.findViewById(R.id.chatting_state_iv) != null ? ">" : "<").append('|');
        }
        return texts.toString();
    }

    /**
     * Sets only type, sender, recipient and body. Id, time and status are left to whatever
     * deliverMessage does.
     */
    private ECMessage fromAgent(String text) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom(AGENT);
        message.setTo(me);
        message.setBody(new ECTextMessageBody(text));
        return message;
    }

    @Test
    public void openingAChatShowsItsNameAndItsMessages() {
        // Delivered and processed before the chat opens, so the message is already stored when the
        // list loads.
        ECDevice.deliverMessage(fromAgent("Welcome!"));
        idle();

        Activity chat = openChat();

        assertEquals("Agent Li", ((TextView) chat.findViewById(R.id.ytx_top_bar_title)).getText().toString());
        assertEquals("Welcome!<|", rowTexts(chat));
    }

    @Test
    public void aTextSentShowsAsSentAndIsStored() {
        Activity chat = openChat();
        EditText input = chat.findViewById(R.id.chatting_content_et);

        input.setText("Is the flat on Elm Street free?");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        idle();

        assertEquals("Is the flat on Elm Street free?>|", rowTexts(chat));
        // The input is expected to be emptied once the text is sent.
        assertEquals("", input.getText().toString());
        List<ECMessage> stored = DBECMessageTools.getInstance().query();
        assertEquals(1, stored.size());
        assertEquals(ECMessage.Direction.SEND, stored.get(0).getDirection());
        // After one idle, the send is expected to have completed with SUCCESS, not still be
        // pending.
        assertEquals(ECMessage.MessageStatus.SUCCESS, stored.get(0).getMsgStatus());
        assertEquals(AGENT, stored.get(0).getSessionId());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        Activity chat = openChat();
        EditText input = chat.findViewById(R.id.chatting_content_et);

        // Presses the keyboard's send action with an empty input. Neither a row nor a stored
        // message may appear.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();

        assertEquals("", rowTexts(chat));
        assertTrue(DBECMessageTools.getInstance().query().isEmpty());
    }

    @Test
    public void aMessageForTheUserShowsAsReceivedAndRaisesTheNotification() throws InterruptedException {
        ECDevice.deliverMessage(fromAgent("The flat is free from May."));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is built on a background thread and posted on the main one.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            // Up to 100 rounds of idling followed by 20 ms of sleep, about 2 seconds, stopping as
            // soon as a notification exists.
            idle();
            Thread.sleep(20);
        }

        // Exactly one notification for one message.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("The flat is free from May.",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // Opening the chat afterwards must show the same message as received.
        assertEquals("The flat is free from May.<|", rowTexts(openChat()));
    }

    @Test
    public void anOpenChatReadsItsMessagesAsTheyCome() {
        ECDevice.deliverMessage(fromAgent("Hello"));
        ECDevice.deliverMessage(fromAgent("Are you there?"));
        idle();
        // Before the chat is open, each delivered message adds to the unread count.
        assertEquals(2, DBRXConversationTools.getInstance().queryConversionBySessionId(AGENT).getUnreadCount());

        Activity chat = openChat();
        // Delivered while the chat is open.
        ECDevice.deliverMessage(fromAgent("Call me"));
        idle();

        // The count drops to 0, covering both the two earlier messages and the one that arrived
        // while the chat was open.
        assertEquals(0, DBRXConversationTools.getInstance().queryConversionBySessionId(AGENT).getUnreadCount());
        assertEquals("Hello<|Are you there?<|Call me<|", rowTexts(chat));
    }

    @Test
    public void aPicturePickedFromThePanelIsSent() throws IOException {
        ChattingActivity chat = openChat();
        // The attach button is expected to make the app panel visible.
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        GridView panel = chat.findViewById(R.id.chatting_app_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("图片", ((Capability) panel.getAdapter().getItem(0)).getName());

        // The picture entry at position 0 must start the photo picker, checked by its class name.
        panel.performItemClick(null, 0, 0);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.yuntongxun.plugin.photopicker.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());
        // A 40 by 30 PNG in the cache directory serves as the picked photo.
        File photo = new File(chat.getCacheDir(), "flat.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the picker with RESULT_OK and the chosen paths under the "picker_result"
        // string-list extra.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        idle();

        List<ECMessage> stored = DBECMessageTools.getInstance().query();
        assertEquals(1, stored.size());
        assertEquals(ECMessage.Type.IMAGE, stored.get(0).getType());
        assertEquals(ECMessage.MessageStatus.SUCCESS, stored.get(0).getMsgStatus());
        // The width 40 comes from the picked file, which shows that the image itself was read for
        // the stored message.
        assertEquals(40, ((ECImageMessageBody) stored.get(0).getBody()).getWidth());
    }
}
