/*
 * Drives the short-video recorder with touch events on its start button, advancing main-looper
 * time to set how long the button is held. Before each test external storage is marked mounted,
 * the camera feature is declared and a back camera with 90 degree orientation is registered at id
 * 0, all before the activity is built so its setup finds a camera. The tests hold for 4 seconds
 * and release, hold for 2 seconds, and hold for 4 seconds then slide 120 pixels up before release.
 */
package com.yuntongxun.plugin.im.ui.sight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Recording a short video: held down for its length, let go to keep it, slid up to drop it. */
@RunWith(RobolectricTestRunner.class)
public class RongXinSightVideoUiTest {

    private RongXinSightVideoUi recorder;
    private View button;

    @Before
    public void openWithABackCamera() {
        // Recorded files go under external storage, so it is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registered before buildActivity so the activity's setup finds a camera at id 0.
        ShadowCamera.addCameraInfo(0, back);
        recorder = Robolectric.buildActivity(RongXinSightVideoUi.class).setup().get();
        button = recorder.findViewById(R.id.sight_start);
    }

    private void touch(int action, float y) {
        // Down time and event time are both 0 and x is fixed at 40; only y varies, since the tests
        // only slide vertically.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40, y, 0));
    }

    private static void hold(long millis) {
        // idleFor runs every main-looper task due within the given time, which is how the length
        // of a hold is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aVideoHeldLongEnoughIsKeptAndHandedBack() {
        touch(MotionEvent.ACTION_DOWN, 500);
        hold(4000);
        touch(MotionEvent.ACTION_UP, 500);

        // No toast at all means the recording was not rejected as too short.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.sight_play_ly).getVisibility());
        recorder.findViewById(R.id.action_option_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The result carries the recorded file's path under the file_url key.
        String video = shadowOf(recorder).getResultIntent().getStringExtra("file_url");
        // The path is passed as the assertion message so a failure shows it; it must sit in the
        // video folder and end in .mp4.
        assertTrue(video, video.startsWith(FileAccessor.IMESSAGE_VIDEO + "/") && video.endsWith(".mp4"));
    }

    @Test
    public void aVideoOfThreeSecondsOrLessIsDropped() {
        touch(MotionEvent.ACTION_DOWN, 500);
        // 2000 ms is under the three-second minimum the test's name gives, so the too-short toast
        // must show.
        hold(2000);
        touch(MotionEvent.ACTION_UP, 500);

        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recorder.findViewById(R.id.sight_play_ly).getVisibility());
    }

    @Test
    public void slidingUpBeforeLettingGoDropsTheVideo() {
        touch(MotionEvent.ACTION_DOWN, 500);
        hold(4000);
        // Moving from y 500 to 380, 120 pixels up, before release drops the recording: no playback
        // layout, and the camera preview stays shown.
        touch(MotionEvent.ACTION_MOVE, 380);
        touch(MotionEvent.ACTION_UP, 380);

        assertEquals(View.GONE, recorder.findViewById(R.id.sight_play_ly).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.camera_preview).getVisibility());
    }
}
