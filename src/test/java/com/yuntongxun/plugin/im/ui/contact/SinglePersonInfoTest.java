/*
 * Checks the one-to-one chat's details screen. Its two switches must be written to the
 * user-setting table and shown again on reopening. Clearing the history must empty the message
 * table and return a reload flag to the chat. Adding a person must create a group and open that
 * group's chat. Every test starts from openChat, which logs in, delivers one text from AGENT and
 * opens the chat with AGENT. openInfo reaches the details screen through the chat's right title
 * button.
 */
package com.yuntongxun.plugin.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralbenor.app.imreceiver.IMManagerImpl;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** A one-to-one chat's details, opened from the chat's title bar. */
@RunWith(RobolectricTestRunner.class)
public class SinglePersonInfoTest {

    private static final String AGENT = "13700000002";
    /**
     * Set in openChat before each test; holds the logged-in user's id.
     */
    private String me;
    private ChattingActivity chat;

    @Before
    public void openChat() {
        me = IMScreens.logIn();
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("Rent is due"), AGENT, me));
        chat = IMScreens.openChat(AGENT, "Agent Li");
    }

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    private SinglePersonInfo openInfo() {
        chat.findViewById(R.id.btn_right).performClick();
        return IMScreens.follow(chat, SinglePersonInfo.class);
    }

    @Test
    public void theChatsSettingsAreKept() {
        SinglePersonInfo info = openInfo();
        assertEquals(AGENT, ((TextView) info.findViewById(R.id.member_name)).getText().toString());
        SettingItem notify = info.findViewById(R.id.news_notify);
        SettingItem top = info.findViewById(R.id.top_chat);
        // Defaults for a new chat: notifications on, not pinned.
        assertTrue(notify.isChecked());
        assertFalse(top.isChecked());

        // Each switch is toggled through the SettingItem's checked text view.
        notify.getCheckedTextView().performClick();
        top.getCheckedTextView().performClick();

        // Both changes are already in storage while the screen is still open.
        assertFalse(DBRXUserSettingTools.getInstance().getUserSetting(AGENT).getNewMsgNotification());
        assertTrue(DBRXUserSettingTools.getInstance().getUserSetting(AGENT).getStickyTop());
        // Finishing and reopening builds a new screen, so the switch states must come back from
        // storage.
        info.finish();
        SinglePersonInfo again = openInfo();
        assertFalse(((SettingItem) again.findViewById(R.id.news_notify)).isChecked());
        assertTrue(((SettingItem) again.findViewById(R.id.top_chat)).isChecked());
    }

    @Test
    public void clearingTheMessagesEmptiesTheChat() {
        SinglePersonInfo info = openInfo();

        info.findViewById(R.id.clear_msg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the clear, started by the dialog's positive button, completes before the
        // checks.
        IMScreens.idle();

        assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
        // The single delivered text is gone, so query() returns an empty list.
        assertTrue(DBECMessageTools.getInstance().query().isEmpty());
        // Back must set RESULT_OK with the reload extra true. The false passed below is only the
        // default used when the extra is absent.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("com.yuntongxun.rongxin_reload", false));
    }

    @Test
    public void addingPeopleMakesAGroupWithThemAndOpensItsChat() {
        SinglePersonInfo info = openInfo();

        info.findViewById(R.id.add).performClick();
        // The app's contact picker answers with the people picked.
        IMManagerImpl.setResult("13700000003");
        // Idles so the group is built from the picked id before the started activity is read.
        IMScreens.idle();

        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        String group = opened.getStringExtra("recipients");
        // isPeerChat is true for the new id. Its members are the user, the picked person and
        // AGENT, compared as sets since their order is not fixed.
        assertTrue(IMPluginManager.getManager().isPeerChat(group));
        assertEquals(new HashSet<>(Arrays.asList(me, "13700000003", AGENT)),
                new HashSet<>(Arrays.asList(IMPluginManager.getManager().getGroupMember(group))));
        // The details screen finishes once the group's chat is opened.
        assertTrue(info.isFinishing());
    }
}
