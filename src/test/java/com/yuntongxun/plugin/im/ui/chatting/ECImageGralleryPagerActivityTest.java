/*
 * Checks the picture gallery opened from a chat. Two image messages are delivered and the second
 * is tapped. The pager must then hold both pictures, start on the tapped one, and keep the page
 * the user swiped to across a restart. pictureFromAgent writes a real image file into the cache
 * dir and points both the remote URL and the thumbnail URL at it as a file: URI, so the gallery
 * loads it from disk.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A chat's pictures, seen from one of them. */
@RunWith(RobolectricTestRunner.class)
public class ECImageGralleryPagerActivityTest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    /**
     * Every picture is 30 pixels high, so the width alone sets its aspect ratio: 60 for the
     * kitchen gives 60 / 30 = 2.0. Returns what deliverMessage gives back, and the test taps that
     * message's id.
     */
    private static ECMessage pictureFromAgent(String me, String name, int width) throws Exception {
        File picture = IMScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, 30);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(name);
        body.setRemoteUrl(picture.toURI().toString());
        body.setThumbnailFileUrl(picture.toURI().toString());
        body.setWidth(width);
        body.setHeight(30);
        ECMessage message = ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.IMAGE, body, AGENT, me));
        // Idles so each delivery is handled before the next picture or the chat is opened.
        IMScreens.idle();
        return message;
    }

    @Test
    public void tappingAPictureShowsTheChatsPicturesFromIt() throws Exception {
        String me = IMScreens.logIn();
        pictureFromAgent(me, "hall.png", 40);
        ECMessage kitchen = pictureFromAgent(me, "kitchen.png", 60);
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        IMScreens.tapMessage(chat, R.id.chatting_history_lv, kitchen.getMsgId());
        ECImageGralleryPagerActivity gallery = IMScreens.follow(chat, ECImageGralleryPagerActivity.class);

        ViewPager pager = gallery.findViewById(R.id.pager);
        // Two pictures give a count of 2. The tapped kitchen was delivered second, so it sits at
        // index 1, and the indicator reads index + 1 over count, giving 2/2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.indicator)).getText().toString());
        // The fragment at page 1 has the ImageView as its view. Its image is loaded later, so
        // await polls until a drawable has been set.
        ImageView page = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        IMScreens.await(() -> page.getDrawable() != null);
        // The kitchen's picture (60 x 30), fitted to the page.
        assertEquals(2.0, page.getDrawable().getIntrinsicWidth() / (double) page.getDrawable().getIntrinsicHeight(), 0.05);

        // Swiped back to the hall, then left and come back to, the gallery still shows the hall.
        pager.setCurrentItem(0);
        // callActivityOnRestart only drives the restart callback and does not recreate the
        // activity. So the same pager and indicator objects are read afterwards, and index 0 shows
        // as 1/2.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(gallery);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.indicator)).getText().toString());
    }
}
