/*
 * Tests the location screen in both of its roles. For picking, the app.location property, set
 * before login and cleared after each test, supplies a comma-separated position that the screen
 * takes as the device's own. For viewing, a delivered location message is tapped in the chat and
 * must show on the map with its title. pickFromPanel is shared by the picking tests and also waits
 * one second of main-looper time before returning the screen.
 */
package com.yuntongxun.plugin.im.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** A location, picked on the map (the device's position) and sent in a chat, or received and seen there. */
@RunWith(RobolectricTestRunner.class)
public class RongXinProxyUITest {

    private static final String AGENT = "13700000002";
    private String me;

    @Before
    public void logIn() {
        // Fields in order are latitude, longitude and three address parts; the last part is the
        // title expected on the sent message.
        System.setProperty("app.location", "39.908823,116.397470,北京,东城区,长安街1号");
        me = IMScreens.logIn();
    }

    @After
    public void logOut() {
        System.clearProperty("app.location");
        // Runs after every test, so no login or message carries over.
        ECDevice.unInitialize();
    }

    private static RongXinProxyUI pickFromPanel(ChattingActivity chat) {
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ((GridView) chat.findViewById(R.id.chatting_app_panel)).performItemClick(null, 4, 4);
        RongXinProxyUI map = IMScreens.follow(chat, RongXinProxyUI.class);
        // One second of main-looper time lets delayed work on the position run, so the send button
        // is enabled when a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    @Test
    public void theDevicesPositionIsSentAsALocation() {
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");
        RongXinProxyUI map = pickFromPanel(chat);
        TextView send = map.findViewById(R.id.action_option_button);
        assertTrue(send.isEnabled());

        send.performClick();
        IMScreens.idle();
        // Hands the map screen's result back to the chat, which then sends and stores the location
        // message.
        IMScreens.returnResult(chat, map);

        List<ECMessage> sent = DBECMessageTools.getInstance().query();
        // Only one message may be stored: the location just sent.
        assertEquals(1, sent.size());
        ECLocationMessageBody location = (ECLocationMessageBody) sent.get(0).getBody();
        // A 1e-5 delta allows for rounding in how the coordinates are stored.
        assertEquals(39.908823, location.getLatitude(), 1e-5);
        assertEquals(116.397470, location.getLongitude(), 1e-5);
        assertEquals("长安街1号", location.getTitle());
        // A local file must exist for the sent message, not just a path.
        assertTrue(new File(location.getLocalUrl()).isFile());
    }

    @Test
    public void aReceivedLocationShowsOnTheMapWithItsAddress() {
        ECLocationMessageBody body = new ECLocationMessageBody(31.230416, 121.473701);
        body.setTitle("人民广场");
        // deliverMessage returns the message, whose id is used below to find its row.
        ECMessage square = ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.LOCATION, body, AGENT, me));
        IMScreens.idle();
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        IMScreens.tapMessage(chat, R.id.chatting_history_lv, square.getMsgId());
        RongXinProxyUI map = IMScreens.follow(chat, RongXinProxyUI.class);

        assertEquals(View.VISIBLE, map.findViewById(R.id.poi_header).getVisibility());
        assertEquals("人民广场", ((TextView) map.findViewById(R.id.poi_header_address)).getText().toString());
        // Viewing a received location hides the send button.
        assertEquals(View.GONE, map.findViewById(R.id.action_option_button).getVisibility());
        RongXinMapView mapView = map.findViewById(R.id.g_mapView);
        // The map centre is the latitude scaled by a million: 31.230416 gives 31230416, with a
        // delta of 1 for rounding.
        assertEquals(31230416, mapView.getMapCenterX(), 1);
    }

    @Test
    public void aSearchWithoutPlacesSaysSoAndBackLeavesIt() {
        RongXinProxyUI map = pickFromPanel(IMScreens.openChat(AGENT, "Agent Li"));

        map.findViewById(R.id.title_search_icon).performClick();
        ((EditText) map.findViewById(R.id.search_edit)).setText("Elm Street");
        // Searches for a place name; the idle that follows lets the search finish before the
        // result is checked.
        map.findViewById(R.id.search_btn).performClick();
        IMScreens.idle();

        // search_empty shows when the search finds no places.
        assertEquals(View.VISIBLE, map.findViewById(R.id.search_empty).getVisibility());
        // Back while searching closes the search view and brings the header bar back rather than
        // leaving the screen.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, map.findViewById(R.id.search_view_helper).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.header_bar).getVisibility());
    }
}
