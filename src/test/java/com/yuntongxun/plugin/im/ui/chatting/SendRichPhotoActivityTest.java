/*
 * Checks the picture-with-text screen opened from the chat's attachment panel. An image is placed
 * on the device before the chat is opened, so the photo picker has a picture to pick.
 * writeWithPicture walks the panel, the picker and the result back to the screen, and each test
 * then types text and presses send. Sending must finish the screen and store one successful image
 * message with the text in its user data. Blank text must leave the screen open. logIn runs before
 * every test and logOut after it.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.photopicker.photopicker.PhotoPickerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** A picture with text, written on its screen from the chat's panel and sent in the chat. */
@RunWith(RobolectricTestRunner.class)
public class SendRichPhotoActivityTest {

    private static final String AGENT = "13700000002";

    @Before
    public void logIn() {
        IMScreens.logIn();
    }

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    /** Opens the screen from the chat's panel and picks the device's picture on it. */
    private static SendRichPhotoActivity writeWithPicture(ChattingActivity chat) throws InterruptedException {
        // Opens the attachment panel. Its item 3 is the entry that starts SendRichPhotoActivity,
        // which follow then checks.
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ((GridView) chat.findViewById(R.id.chatting_app_panel)).performItemClick(null, 3, 3);
        SendRichPhotoActivity rich = IMScreens.follow(chat, SendRichPhotoActivity.class);
        GridView pictures = rich.findViewById(R.id.imageGridView);
        // Clicking grid item 0 opens the photo picker.
        pictures.performItemClick(null, 0, 0);
        PhotoPickerActivity picker = IMScreens.follow(rich, PhotoPickerActivity.class);
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // The picker's grid gets its adapter only after loading, so the test waits for it before
        // clicking.
        await(() -> grid.getAdapter() != null);
        // Position 1, not 0, picks the device picture in this grid.
        grid.performItemClick(null, 1, 1);
        IMScreens.returnResult(rich, picker);
        // Once the picker's result is handed back, the grid holds 2 items with the one picture
        // picked.
        assertEquals(2, pictures.getAdapter().getCount());
        return rich;
    }

    @Test
    public void aPictureWithTextIsSentInTheChat() throws Exception {
        File flat = IMScreens.deviceImage(RuntimeEnvironment.getApplication(), "Pictures/Flat/", "flat.png");
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");
        SendRichPhotoActivity rich = writeWithPicture(chat);

        ((EditText) rich.findViewById(R.id.shareContent)).setText("Sunny room");
        assertEquals("140", ((TextView) rich.findViewById(R.id.countWords)).getText().toString());
        rich.findViewById(R.id.text_right).performClick();
        // Send finishes the screen. returnResult then hands its result to the chat, which produces
        // the stored message checked below.
        assertTrue(rich.isFinishing());
        IMScreens.returnResult(chat, rich);

        List<ECMessage> sent = DBECMessageTools.getInstance().query();
        // Exactly one message: the chat had none after the fresh login.
        assertEquals(1, sent.size());
        assertEquals(flat.getPath(), ((ECImageMessageBody) sent.get(0).getBody()).getLocalUrl());
        // The typed text is carried in the message's user data as JSON under the key Rich_text,
        // apart from the image body.
        assertEquals("Sunny room", new JSONObject(sent.get(0).getUserData()).getString("Rich_text"));
        assertEquals(ECMessage.MessageStatus.SUCCESS, sent.get(0).getMsgStatus());
    }

    @Test
    public void aPictureWithoutTextIsNotSent() throws Exception {
        IMScreens.deviceImage(RuntimeEnvironment.getApplication(), "Pictures/Flat/", "flat.png");
        SendRichPhotoActivity rich = writeWithPicture(IMScreens.openChat(AGENT, "Agent Li"));

        ((EditText) rich.findViewById(R.id.shareContent)).setText("   ");
        rich.findViewById(R.id.text_right).performClick();

        assertFalse(rich.isFinishing());
    }
}
