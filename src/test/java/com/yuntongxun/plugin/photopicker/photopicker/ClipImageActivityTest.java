/*
 * Opens ClipImageActivity with a picture path, waits for the picture to load into the clip layout,
 * presses the right title button and checks the result. The result must be OK and name a JPEG
 * avatar file under the avatar folder, called after the logged-in id, whose width equals its
 * height. A missing path must cancel the screen at once.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.photopicker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** Cropping a picture into the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @After
    public void logOut() {
        ECDevice.unInitialize();
    }

    private static ClipImageActivity open(String path) {
        // A null path is passed through unchanged, which is the cancel case below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class).putExtra("clip_image_path", path);
        return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
    }

    @Test
    public void aPictureIsCroppedIntoTheAvatar() throws Exception {
        String me = IMScreens.logIn();
        // A 300 by 200 picture is not square, so a square avatar shows the crop was applied.
        File picture = IMScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png"), 300, 200);
        ClipImageActivity clip = open(picture.getPath());
        ImageView shown = (ImageView) ((ViewGroup) clip.findViewById(R.id.id_clipImageLayout)).getChildAt(0);
        // Each poll advances the main looper 200 ms so loading posted there can run, until the
        // clip layout's first child has a drawable.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shown.getDrawable() != null;
        });

        clip.findViewById(R.id.btn_right).performClick();
        // Finishing marks the crop as saved; the result is read only after that.
        await(clip::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String avatar = shadowOf(clip).getResultIntent().getStringExtra("data");
        assertEquals(FileAccessor.IMESSAGE_AVATAR + "/" + me + ".jpg", avatar);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads the width and height without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(avatar, bounds);
        assertTrue(bounds.outWidth > 0);
        // Width equal to height: a square crop from a 300 by 200 input.
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void withoutAPictureTheCropIsCancelled() {
        ClipImageActivity clip = open(null);

        // A null path makes the screen finish during setup with RESULT_CANCELED.
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }
}
