package com.ralbenor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeCountUtilTest {

    @Test
    public void theSendViewIsLockedWhileCountingAndFreedAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView send = new TextView(activity);
        send.setClickable(true);

        new TimeCountUtil(60000, 1000, activity, send).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(send.isClickable());
        assertEquals("Resend in 40s", send.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(send.isClickable());
        assertEquals("Send again", send.getText().toString());
    }
}
