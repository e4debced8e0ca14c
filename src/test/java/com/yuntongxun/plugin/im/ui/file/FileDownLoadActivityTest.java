/*
 * Drives a received or sent file message through the chat screen the way a user would. Each test
 * builds an ECFileMessageBody, gets the message into the conversation by delivering it or by
 * sending it, opens the chat and taps row 0. The logged-in id is stored before each test and
 * shared by the tests' messages, and ECDevice is uninitialized after each so the next login starts
 * fresh. The first test depends on its order of steps: the first download runs while the remote
 * file is absent, the file is then written, and only the second download succeeds and shows the
 * open button.
 */
package com.yuntongxun.plugin.im.ui.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file received in a chat: tapped, fetched on the download screen, then opened. */
@RunWith(RobolectricTestRunner.class)
public class FileDownLoadActivityTest {

    private static final String AGENT = "13700000002";
    /**
     * Id returned by IMScreens.logIn before each test; it is the receiver of delivered messages
     * and the sender of sent ones.
     */
    private String me;

    @Before
    public void logIn() {
        me = IMScreens.logIn();
    }

    @After
    public void logOut() {
        // Runs after every test, so no login or delivered message carries over into the next test.
        ECDevice.unInitialize();
    }

    /**
     * Adds the header count because adapter positions include the ListView's header views, so row
     * 0 means the first message rather than a header; the click goes to the row's
     * chatting_click_area, not the whole row.
     */
    private static void tapRow(ChattingActivity chat, int row) {
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.chatting_click_area).performClick();
    }

    @Test
    public void aReceivedFileIsDownloadedThenOpened() throws IOException {
        // The remote URL points at this cache file, which does not exist yet; its absence is what
        // makes the first download attempt fail.
        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lease.txt");
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName("lease.txt");
        // The declared length is the byte count of the content written later, 15 ASCII characters,
        // so the size matches the file the second attempt fetches.
        body.setLength("Lease of flat 3".length());
        body.setRemoteUrl(sent.toURI().toString());
        ECMessage received = IMScreens.message(ECMessage.Type.FILE, body, AGENT, me);
        // The plug-in's messages carry a file's name in their user data.
        received.setUserData("{\"fileName\":\"lease.txt\"}");
        ECDevice.deliverMessage(received);
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        tapRow(chat, 0);
        // The tap on a file that has not been fetched leads to the download screen, whose fileName
        // view must show the body's name.
        FileDownLoadActivity download = IMScreens.follow(chat, FileDownLoadActivity.class);
        assertEquals("lease.txt", ((TextView) download.findViewById(R.id.fileName)).getText().toString());
        // Not on the server yet: the download fails and can be tried again.
        download.findViewById(R.id.downloadBtn).performClick();
        IMScreens.idle();
        // After the failed attempt the open button stays hidden and the download button is visible
        // again, which is what makes the retry below possible.
        assertEquals(View.GONE, download.findViewById(R.id.openBtn).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.downloadBtn).getVisibility());
        // Writing the content between the two clicks is what turns the second attempt into a
        // success.
        Files.write(sent.toPath(), "Lease of flat 3".getBytes(StandardCharsets.UTF_8));
        download.findViewById(R.id.downloadBtn).performClick();
        IMScreens.idle();
        assertEquals(View.VISIBLE, download.findViewById(R.id.openBtn).getVisibility());
        download.findViewById(R.id.openBtn).performClick();

        // The open button starts an ACTION_VIEW intent whose type is text/plain and whose data
        // path must lead to a file holding exactly the bytes written above.
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("Lease of flat 3", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        // Opened again, the chat opens the file it keeps at once.
        ChattingActivity again = IMScreens.openChat(AGENT, "Agent Li");
        tapRow(again, 0);
        // This tap skips the download screen: the next started intent carries the same data URI as
        // the one the open button started.
        assertEquals(view.getData(), shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void aFileThatWasNotSentCannotBeOpened() {
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName("missing.pdf");
        // The local URL names a file that is never created, and the message is sent by the user
        // rather than delivered to them.
        body.setLocalUrl(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf").getPath());
        ECMessage message = IMScreens.message(ECMessage.Type.FILE, body, me, AGENT);
        IMChattingHelper.getInstance().sendECMessage(message);
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        // Row 0 is the sent message; tapping it must only show a toast.
        tapRow(chat, 0);

        // The toast text is compared literally, so any change to this string resource breaks the
        // test.
        assertEquals("未发送成功的文件消息暂不能查看", ShadowToast.getTextOfLatestToast());
        // Null means the tap started no activity at all.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aFileFromOnesOwnComputerGoesToTheFileTransferChat() {
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName("plan.pdf");
        body.setRemoteUrl("file:///plan.pdf");
        // Sender and receiver are both the logged-in user, the shape of a message synced from the
        // user's own computer.
        ECMessage fromComputer = IMScreens.message(ECMessage.Type.FILE, body, me, me);
        // The user data is "customtype=300," followed by the Base64 of a JSON object naming the
        // syncing device as PC; this is the marker that must route the message to session 10087.
        fromComputer.setUserData("customtype=300," + Base64.encode("{\"syncDeviceName\":\"PC\"}".getBytes(StandardCharsets.UTF_8)));
        ECDevice.deliverMessage(fromComputer);
        // Lets the main looper run so the delivered message is stored before the database is
        // queried.
        IMScreens.idle();

        // The message must land in conversation 10087 with one unread, and no conversation may be
        // created under the user's own id.
        assertEquals(1, DBRXConversationTools.getInstance().queryConversionBySessionId("10087").getUnreadCount());
        assertEquals(null, DBRXConversationTools.getInstance().queryConversionBySessionId(me));
    }
}
