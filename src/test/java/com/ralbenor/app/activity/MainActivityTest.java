/*
 * Checks that a text chat message delivered through the IM SDK, while a member is signed in and
 * the main screen is open, raises a system notification titled with the sender's display name. It
 * then checks that tapping the notification reopens MainActivity with the sender id as an extra
 * and lands on the home tab.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.ralbenor.app.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TabScreens {

    @Test
    public void aChatMessageIsNotifiedUnderTheSendersNameAndItsClickOpensTheHomeTab() {
        // The delivered message is addressed to this signed-in member, so the sender and recipient
        // ids below must match it.
        signedInEarlier("13800000002");
        main();
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom("13800000001");
        message.setTo("13800000002");
        message.setBody(new ECTextMessageBody("看房时间改到周六"));
        ECDevice.deliverMessage(message);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery is asynchronous, so the test waits until the notification manager holds at
        // least one notification before it reads the first.
        LoginScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.getNameById("13800000001"), shadowOf(notification).getContentTitle().toString());
        // The intent saved in the content PendingIntent is what a tap would start; it is inspected
        // here and then used to launch the screen.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("13800000001", click.getStringExtra("contactId"));
        // Launching with the tap intent checks that, even with a contactId extra, the home tab is
        // checked and its banner is shown.
        MainActivity home = main(click);
        assertTrue(((RadioButton) home.findViewById(R.id.tab_home)).isChecked());
        assertTrue(home.findViewById(R.id.banner_home).isShown());
    }
}
