/*
 * Plays a received voice message in a newly opened chat. A local file stands in for the recording,
 * and its file URI serves as the message's remote URL. The message is delivered from AGENT to a
 * newly logged-in user. Tapping its row once must start MediaPlayTools' shared player and mark the
 * stored message READ, and tapping it again must stop playback.
 */
package com.yuntongxun.plugin.im.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** A voice message received in a chat: played when tapped, stopped when tapped again. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayToolsTest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        // The player is a shared instance that outlives the test, so it is stopped here along with
        // ECDevice.
        MediaPlayTools.getInstance().stop();
        ECDevice.unInitialize();
    }

    @Test
    public void aVoiceMessagePlaysWhenTappedAndStopsWhenTappedAgain() throws Exception {
        // Makes every media source report 3000 ms of audio with no preparation delay, so
        // Robolectric's MediaPlayer can prepare and play the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String me = IMScreens.logIn();
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.amr");
        // Writes just the six-byte AMR file header, enough for the file to exist and start like an
        // AMR recording.
        Files.write(recording.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        ECVoiceMessageBody body = new ECVoiceMessageBody(null, 3);
        body.setFileName("question.amr");
        body.setRemoteUrl(recording.toURI().toString());
        // The returned message carries the id used both to find the row and to read the stored
        // status.
        ECMessage question = ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.VOICE, body, AGENT, me));
        IMScreens.idle();
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        IMScreens.tapMessage(chat, R.id.chatting_history_lv, question.getMsgId());
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        assertEquals(ECMessage.MessageStatus.READ, DBECMessageTools.getInstance().getECMessage(question.getMsgId()).getMsgStatus());

        // The second tap on the same row is expected to toggle playback off.
        IMScreens.tapMessage(chat, R.id.chatting_history_lv, question.getMsgId());
        assertFalse(MediaPlayTools.getInstance().isPlaying());
    }
}
