/*
 * Fetches and plays a received short video end to end. The test writes the video's bytes under the
 * app's files directory, points the body's remote URL at the server, delivers the message, taps
 * its row and confirms the dialog. It then checks that the player is playing with its controls
 * hidden, that the stored local URL holds the bytes written, and that the message is marked read.
 * Before each test ShadowMediaPlayer is told every source lasts 8000 ms with no preparation delay,
 * so playback can start.
 */
package com.yuntongxun.plugin.im.ui.sight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECRestServer;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.sight.scalable.RongXinSightVideoScalableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A short video received in a chat: fetched from the IM file server (on this machine) and played. */
@RunWith(RobolectricTestRunner.class)
public class SightVideoPlayUITest {

    private static final String AGENT = "13700000002";
    private ECRestServer server;

    @Before
    public void startServer() throws Exception {
        server = ECRestServer.start(0);
        // MediaInfo takes the duration in milliseconds, then the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void stopServer() {
        ECDevice.unInitialize();
        server.stop();
    }

    @Test
    public void aReceivedShortVideoIsFetchedAndPlayed() throws Exception {
        String me = IMScreens.logIn();
        File onServer = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ecsdk/upload/flat-tour.mp4");
        // Creates the ecsdk/upload folders, since Files.write does not create missing parent
        // directories.
        onServer.getParentFile().mkdirs();
        Files.write(onServer.toPath(), "a short tour of the flat".getBytes(StandardCharsets.UTF_8));
        ECVideoMessageBody body = new ECVideoMessageBody();
        body.setFileName("flat-tour.mp4");
        // The fetch under this URL is expected to return the bytes written above, which the
        // assertion on the local copy checks.
        body.setRemoteUrl(server.url() + "/files/upload/flat-tour.mp4");
        ECMessage tour = ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.VIDEO, body, AGENT, me));
        IMScreens.idle();
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        IMScreens.tapMessage(chat, R.id.chatting_history_lv, tour.getMsgId());
        SightVideoPlayUI player = IMScreens.follow(chat, SightVideoPlayUI.class);
        // On a mobile network the fetch is asked for first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the video view reports that it is playing.
        IMScreens.await(() -> ((RongXinSightVideoScalableView) player.findViewById(R.id.video_view)).isPlaying());

        assertEquals(View.GONE, player.findViewById(R.id.playImageView).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());
        // Read back from the database, so the stored local URL is checked rather than the
        // in-memory message.
        String fetched = ((ECVideoMessageBody) DBECMessageTools.getInstance().getECMessage(tour.getMsgId()).getBody()).getLocalUrl();
        assertEquals("a short tour of the flat", new String(Files.readAllBytes(new File(fetched).toPath()), StandardCharsets.UTF_8));
        // Watching the video must mark the stored message READ.
        assertTrue(ECMessage.MessageStatus.READ == DBECMessageTools.getInstance().getECMessage(tour.getMsgId()).getMsgStatus());
    }
}
