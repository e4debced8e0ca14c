/*
 * Registers a single-chat entry with a recording click listener on IMPluginManager's shared panel
 * list, then opens a chat with an agent and taps that entry. The chat's panel is expected to list
 * six entries of its own, then this one. Tapping it must call the listener with the id of the
 * chat's other party and nothing else.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMPanel;
import com.yuntongxun.plugin.im.manager.port.OnIMPanelClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An entry that the host app adds to the chat's panel, after the plug-in's own, run for the chat. */
@RunWith(RobolectricTestRunner.class)
public class AppPanelControlTest {

    /**
     * Kept in a field so that removeEntry can take it out of the manager's shared list. A leftover
     * entry would change the panel count in other tests.
     */
    private IMPanel houseCard;

    @After
    public void removeEntry() {
        // The manager is shared across tests, so the added entry is removed here.
        IMPluginManager.getManager().panelList.remove(houseCard);
        ECDevice.unInitialize();
    }

    @Test
    public void theHostsEntryRunsForThePersonOfTheChat() {
        List<String> ranFor = new ArrayList<>();
        houseCard = new IMPanel.PanelBuilder("房源", R.drawable.chattingfooter_personcard_selector, IMPanel.PANELTYPE.SINGLECHAT)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Activity activity, String... ids) {
                        ranFor.addAll(Arrays.asList(ids));
                    }

                    @Override
                    public boolean onPanelSelectContacts(Activity activity) {
                        return false;
                    }

                    @Override
                    public int onPanelSelectLimit() {
                        return 0;
                    }
                }).build();
        // Added before the chat is opened, so the entry is already in the list when the chat
        // builds its panel.
        IMPluginManager.getManager().addPanel(houseCard);
        IMScreens.logIn();
        ChattingActivity chat = IMScreens.openChat("13700000002", "Agent Li");

        chat.findViewById(R.id.chatting_attach_btn).performClick();
        GridView panel = chat.findViewById(R.id.chatting_app_panel);
        // Six entries of the plug-in plus this one, which makes index 6 the first entry after the
        // plug-in's own.
        assertEquals(6 + 1, panel.getAdapter().getCount());
        assertEquals("房源", ((Capability) panel.getAdapter().getItem(6)).getName());
        // Taps position 6 with no view and an id of 6.
        panel.performItemClick(null, 6, 6);

        // Only the peer of this single chat, 13700000002, is passed to the listener.
        assertEquals(Arrays.asList("13700000002"), ranFor);
    }
}
