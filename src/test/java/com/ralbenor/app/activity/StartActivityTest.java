/*
 * Tests the app's start: which screen comes after StartActivity, depending on the first_open
 * preference. On the first launch StartActivity starts the BootActivity guide and finishes.
 * Tapping start in the guide opens MainActivity and stores first_open as false, so the next launch
 * shows the splash instead. When the flag is false from the start, the splash runs on its own
 * thread before opening MainActivity, so that test waits in real time.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstOpenShowsTheGuideOnceThenMainActivity() {
        // With no first_open stored, StartActivity goes straight to the guide and finishes itself.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        BootActivity boot = Robolectric.buildActivity(BootActivity.class, next).setup().get();
        boot.findViewById(R.id.boot_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        // The default true is returned only when nothing is stored, so false shows the guide wrote
        // the flag.
        assertFalse(SharedPreferencesUtil.getBoolean(boot, "first_open", true));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.start_splash));
    }

    @Test
    public void laterOpenShowsTheSplashThenMainActivity() throws InterruptedException {
        SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "first_open", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.start_splash));
        Intent next = null;
        // The splash waits 3 s on a thread of its own: a real wait here.
        for (int tries = 0; next == null && tries < 100; tries++) {
            // The splash's thread doesn't follow Robolectric's looper, so the test polls, up to
            // 100 tries of 100 ms (10 s), for the started intent.
            Thread.sleep(100);
            next = shadowOf(start).getNextStartedActivity();
        }
        // If nothing started within the 10 s, next is still null and the test fails here.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
