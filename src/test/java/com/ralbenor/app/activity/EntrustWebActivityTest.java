/*
 * Tests how the entrust form's web page gets pictures. The page's script calls showInfoFromJs
 * through the AndroidWebView interface, invoked here by reflection, and the activity then either
 * asks the camera or opens the picture selector. The chosen pictures are uploaded to the test
 * server and handed back by loading a javascript: URL that calls showInfoFromJava followed by the
 * field number. The form opens as a confirmed owner with camera and storage permissions granted.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.ralbenor.app.R;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntrustWebActivityTest extends CrowdScreens {
    /**
     * This real PNG is copied wherever the camera or the media store expects a file.
     */
    private static final Path PICTURE = Paths.get("stubs/com/ralbenor/app/stub/house.png");
    private EntrustWebActivity form;
    private WebView page;

    @Before
    public void openTheFormOfAConfirmedOwner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("code", "1").putExtra("trust_id", "84").putExtra("referralCode", "R3")
                .putExtra("result", "{\"memberInfoId\":\"1\",\"memberName\":\"王建国\",\"memberPhone\":\"13800000001\"}");
        form = open(EntrustWebActivity.class, intent);
        page = form.findViewById(R.id.wv_agreement);
        // Waiting for the first loaded URL means the form has set up its page before any test
        // drives it.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
    }

    /** The page asks for pictures for one of its fields, as its script does. */
    private void pageAsks(String code, String field) throws Exception {
        Object script = shadowOf(page).getJavascriptInterface("AndroidWebView");
        Method ask = script.getClass().getMethod("showInfoFromJs", String.class, String.class);
        // setAccessible lets the call through even when the interface's class is not public.
        ask.setAccessible(true);
        ask.invoke(script, code, field);
    }

    @Test
    public void aPhotoTakenForAFieldIsUploadedAndHandedToThePage() throws Exception {
        // Code "0" with field "2" leads to the photo dialog, and the answer comes back through
        // showInfoFromJava2.
        pageAsks("0", "2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo_upload_dialog).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // The camera is expected to write to the file in EXTRA_OUTPUT, so the picture is copied
        // there before the result is delivered with no data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(PICTURE, Paths.get(photo.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

        await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:showInfoFromJava2("));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(server.url() + "/renren-api/upload/"));
    }

    @Test
    public void picturesChosenForAFieldAreUploadedTogetherAndHandedToThePage() throws Exception {
        // Each image is inserted into the media store and the PNG is written at the path its DATA
        // column gives, so the selector finds two real files.
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri stored = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (Cursor row = form.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                Path file = Paths.get(row.getString(0));
                Files.createDirectories(file.getParent());
                Files.copy(PICTURE, file);
            }
        }
        // Code "1" with field "5" opens the picture selector straight away, with no dialog in
        // between.
        pageAsks("1", "5");
        Intent choose = shadowOf(form).getNextStartedActivity();
        PictureSelectorActivity picker = open(PictureSelectorActivity.class, choose);
        // The selector's layout is walked by position: child 0 is the image list and child 1 is
        // the view that confirms the choice.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) screen.getChildAt(0);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        screen.getChildAt(1).performClick();
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:showInfoFromJava5("));
        String handed = shadowOf(page).getLastLoadedUrl();
        // Splitting on the upload prefix gives three parts only when the prefix occurs twice, once
        // for each chosen picture.
        assertTrue(handed, handed.split(server.url() + "/renren-api/upload/").length == 3);
    }
}
