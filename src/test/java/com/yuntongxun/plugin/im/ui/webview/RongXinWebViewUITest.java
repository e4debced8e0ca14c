/*
 * Follows a link from a received text message to the web view screen. The message is delivered,
 * the chat opened, and the row's text read as a Spanned; the first ClickableSpan at the link's
 * start is then invoked, and the WebView of the screen it starts must have loaded the link.
 * webView walks the view tree to find that WebView inside the screen's container.
 */
package com.yuntongxun.plugin.im.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link in a chat's message, opened in the plug-in's web view. */
@RunWith(RobolectricTestRunner.class)
public class RongXinWebViewUITest {

    private static final String AGENT = "13700000002";

    @After
    public void logOut() {
        // Runs after every test, so no login or message carries over.
        ECDevice.unInitialize();
    }

    /**
     * Depth-first search returning the first WebView found, or null when the subtree has none; for
     * a view that is not a ViewGroup the loop ends at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLinkInAMessageOpensInTheWebView() {
        String me = IMScreens.logIn();
        ECDevice.deliverMessage(IMScreens.message(ECMessage.Type.TXT, new ECTextMessageBody("Photos: https://flat.example/3"), AGENT, me));
        IMScreens.idle();
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        // The header count is added so the first message row is read, not a header.
        TextView text = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.chatting_content_itv);

        Spanned shown = (Spanned) text.getText();
        // A tap on the link runs the first link span there, as the text's LinkMovementMethod does.
        int at = shown.toString().indexOf("https:");
        // Taking index 0 means a message with no link span there fails with an index error.
        shown.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        RongXinWebViewUI page = IMScreens.follow(chat, RongXinWebViewUI.class);

        // getLastLoadedUrl records the last URL passed to loadUrl.
        assertEquals("https://flat.example/3", shadowOf(webView(page.findViewById(R.id.container))).getLastLoadedUrl());
    }
}
