/*
 * Tests the crowd member's team screen and the chats built on the IM plugin. openTheTeam stores
 * the first-use flag and the phone, opens the screen, and waits until the team list has its one
 * member and the flag reads "1". One test checks the team details, the chat intent for a member,
 * and the unread count after a message is delivered. The other sends a file from a member's chat,
 * then has the recipient download and open it. The IM SDK is uninitialized after each test.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.Capability;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.file.FileDownLoadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest extends CrowdScreens {

    @After
    public void leaveTheChats() {
        // Releases the IM SDK set up while the team screen was open, so each test begins without
        // it.
        ECDevice.unInitialize();
    }

    /** The crowd member's team screen, once it shows the team and has logged the member in to the IM SDK. */
    private MyTeamActivity openTheTeam() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // isFirst starts at "0"; openTheTeam waits for it to read "1" before returning the screen.
        SharedPreferencesUtil.saveString(app, "isFirst", "0");
        SharedPreferencesUtil.saveString(app, "phone", "13800000003");
        MyTeamActivity team = open(MyTeamActivity.class, null);
        RecyclerView members = team.findViewById(R.id.rv_zb_my_team);
        await(() -> rows(members) == 1 && "1".equals(SharedPreferencesUtil.getStringValue(app, "isFirst", "")));
        return team;
    }

    @Test
    public void theTeamIsListedEachMemberChattedWithAndUnreadMessagesCounted() throws Exception {
        MyTeamActivity team = openTheTeam();
        RecyclerView members = team.findViewById(R.id.rv_zb_my_team);
        assertEquals("13800000003", text(team.getWindow().getDecorView(), R.id.tv_mobile_my_team));
        assertEquals("共有1个众包人员", text(team.getWindow().getDecorView(), R.id.tv_count_my_team));
        assertEquals("李明", text(row(members, 0), R.id.tv_name));
        // The customer service list is separate from the team members and has its own single row.
        assertEquals(1, rows(team.findViewById(R.id.rv_customer_service)));

        row(members, 0).findViewById(R.id.ll_chat_customer_service_item).performClick();
        Intent chat = shadowOf(team).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The recipients extra is the member's mobile, which the chat screen uses as the peer id.
        assertEquals("13800000002", chat.getStringExtra("recipients"));

        team.findViewById(R.id.ll_chat).performClick();
        // The conversation screen is opened before the message arrives; the team screen's unread
        // badge is then expected to turn visible and show 1.
        open(ConversationActivity.class, shadowOf(team).getNextStartedActivity());
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom("13800000002");
        message.setTo("13800000003");
        message.setBody(new ECTextMessageBody("明天几点看房？"));
        ECDevice.deliverMessage(message);
        View unread = team.findViewById(R.id.tv_unread);
        await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", text(team.getWindow().getDecorView(), R.id.tv_unread));
    }

    @Test
    public void aFilePickedInAMembersChatIsSentAndTheMemberOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyTeamActivity team = openTheTeam();
        row(team.findViewById(R.id.rv_zb_my_team), 0).findViewById(R.id.ll_chat_customer_service_item).performClick();
        ChattingActivity chat = open(ChattingActivity.class, shadowOf(team).getNextStartedActivity());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, "lease.txt");
        values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
        // A small text file is inserted into the Downloads collection so its content URI can be
        // returned as the picked file.
        Uri lease = app.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(lease)) {
            out.write("Lease of flat 3".getBytes(StandardCharsets.UTF_8));
        }
        GridView panel = chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_app_panel);
        // Position 2 of the app panel must be the file action, because the clicks below use that
        // index.
        assertEquals(app.getString(com.yuntongxun.plugin.im.R.string.app_panel_file), ((Capability) panel.getAdapter().getItem(2)).getName());

        panel.performItemClick(null, 2, 2);
        // A cancelled pick must send nothing, so after idling the message table is still empty.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        IMScreens.idle();
        assertEquals(0, DBECMessageTools.getInstance().query().size());
        panel.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The file URI is returned as the result's data, as a file chooser would return it.
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(lease));
        IMScreens.idle();

        // The query holds the sent message, whose id is later used to tap the same message on the
        // recipient's side.
        List<ECMessage> sent = DBECMessageTools.getInstance().query();
        assertEquals(Collections.singletonList("lease.txt"), lastBubbleTexts(chat));

        // Logs in as the recipient and opens the chat with the sender, where the received row must
        // show the same file name.
        IMScreens.logIn("13800000002");
        ChattingActivity theirs = IMScreens.openChat("13800000003", "13800000003");
        assertEquals(Collections.singletonList("lease.txt"), lastBubbleTexts(theirs));
        IMScreens.tapMessage(theirs, com.yuntongxun.plugin.im.R.id.chatting_history_lv, sent.get(0).getMsgId());
        FileDownLoadActivity download = IMScreens.follow(theirs, FileDownLoadActivity.class);
        download.findViewById(com.yuntongxun.plugin.im.R.id.downloadBtn).performClick();
        IMScreens.idle();
        download.findViewById(com.yuntongxun.plugin.im.R.id.openBtn).performClick();
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened file must hold the bytes written earlier, which shows the download copied the
        // file's content.
        assertEquals("Lease of flat 3", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /** The texts shown in the bubble of a chat's last row: a file row shows its name and no wrong size. */
    private static List<String> lastBubbleTexts(ChattingActivity chat) {
        ListView list = chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_history_lv);
        // getView with a null convertView builds a fresh row for the last adapter position, so no
        // scrolling is needed; an empty list would ask for position -1.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ViewGroup bubble = row.findViewById(com.yuntongxun.plugin.im.R.id.chatting_click_area);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bubble.getChildCount(); i++) {
            // Only visible text views are collected, so a hidden size label is left out and a file
            // row yields just its name.
            if (bubble.getChildAt(i) instanceof TextView && bubble.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) bubble.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }
}
