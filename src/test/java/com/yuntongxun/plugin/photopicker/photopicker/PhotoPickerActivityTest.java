/*
 * Tests the photo picker over pictures added to the device media store through
 * IMScreens.deviceImage, opened either from the chat's attach panel or directly by intent with
 * select_mode and max_num extras. Each test logs in first and uninitializes ECDevice afterwards.
 * openFromPanel and open both wait until the grid's adapter is set, tick clicks a cell's
 * checkmark, text reads a TextView and sentPictures collects the local paths of all stored
 * messages. Picked pictures go back through IMScreens.returnResult, to the chat, which sends them,
 * or to the picker from its preview, and the picker's own result is a picker_result string list.
 */
package com.yuntongxun.plugin.photopicker.photopicker;

import static com.yuntongxun.plugin.im.IMScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.im.IMScreens;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.photopicker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Picking the device's pictures (the media store) from the chat's panel, and sending them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    private static final String AGENT = "13700000002";
    /**
     * The application context, used to add media store pictures and to register a camera activity
     * with the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        IMScreens.logIn();
    }

    @After
    public void logOut() {
        // Runs after every test, so no login or sent message carries over.
        ECDevice.unInitialize();
    }

    /** Opens the picker from the chat's panel entry at position (0: pictures, 1: take a picture). */
    private static PhotoPickerActivity openFromPanel(ChattingActivity chat, int position) throws InterruptedException {
        // The chat's ids come from the im package's R, named in full because this file imports the
        // photopicker R.
        chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_attach_btn).performClick();
        ((GridView) chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_app_panel)).performItemClick(null, position, position);
        PhotoPickerActivity picker = IMScreens.follow(chat, PhotoPickerActivity.class);
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // The adapter is set only once the pictures have loaded, so this polls until it exists.
        await(() -> grid.getAdapter() != null);
        return picker;
    }

    private static PhotoPickerActivity open(Intent intent) throws InterruptedException {
        // setClass keeps the caller's extras while pointing the intent at the picker.
        intent.setClass(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.photo_gridview);
        await(() -> grid.getAdapter() != null);
        return picker;
    }

    private static void tick(PhotoPickerActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // The checkmark toggles selection; clicking the image itself opens the preview instead.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkmark).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Set<String> sentPictures() {
        Set<String> pictures = new HashSet<>();
        // Every stored message must be a successfully sent image; any failed or other message
        // fails the test.
        for (ECMessage message : DBECMessageTools.getInstance().query()) {
            assertEquals(ECMessage.Type.IMAGE, message.getType());
            assertEquals(ECMessage.MessageStatus.SUCCESS, message.getMsgStatus());
            pictures.add(((ECImageMessageBody) message.getBody()).getLocalUrl());
        }
        return pictures;
    }

    @Test
    public void picturesPickedFromTheDeviceAreSentInTheChat() throws Exception {
        File flat = IMScreens.deviceImage(app, "Pictures/Flat/", "flat.png");
        File kitchen = IMScreens.deviceImage(app, "Pictures/Flat/", "kitchen.png");
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");

        PhotoPickerActivity picker = openFromPanel(chat, 0);
        // The count label shows the two pictures in the store.
        assertEquals("2张", text(picker, R.id.photo_num));
        tick(picker, 0);
        tick(picker, 1);
        // The done button shows the picked count over the maximum, 9 here since no max_num extra
        // is given.
        assertEquals("完成(2/9)", text(picker, R.id.text_right));
        picker.findViewById(R.id.text_right).performClick();
        // The chat receives the picker's result and sends each picked picture.
        IMScreens.returnResult(chat, picker);

        Set<String> expected = new HashSet<>();
        expected.add(flat.getPath());
        expected.add(kitchen.getPath());
        assertEquals(expected, sentPictures());
    }

    @Test
    public void aPictureTakenFromThePanelIsSentAndACancelledOneLeavesNoFile() throws Exception {
        // One existing picture, so the grid holds the camera cell plus this one: a count of 2.
        IMScreens.deviceImage(app, "DCIM/Camera/", "old.png");
        // The camera permission is granted and an activity registered for ACTION_IMAGE_CAPTURE, so
        // the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ChattingActivity chat = IMScreens.openChat(AGENT, "Agent Li");
        PhotoPickerActivity picker = openFromPanel(chat, 1);
        GridView grid = picker.findViewById(R.id.photo_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 is the camera cell; the click starts the capture intent.
        grid.performItemClick(null, 0, 0);
        Intent cancelled = shadowOf(picker).getNextStartedActivity();
        // EXTRA_OUTPUT names where the camera should write; the test writes a picture there to
        // play the camera's part.
        File unused = new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        IMScreens.picture(unused, 40, 30);
        // A cancelled capture must delete the file written at that path and leave the picker open.
        shadowOf(picker).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertFalse(unused.exists());
        assertFalse(picker.isFinishing());

        grid.performItemClick(null, 0, 0);
        Intent taken = shadowOf(picker).getNextStartedActivity();
        File photo = IMScreens.picture(new File(((Uri) taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64, 48);
        // RESULT_OK with null data: the picker must take the photo from the output file it named.
        shadowOf(picker).receiveResult(taken, Activity.RESULT_OK, null);
        IMScreens.returnResult(chat, picker);

        // Only the taken photo is sent, not the picture already in the store.
        assertEquals(java.util.Collections.singleton(photo.getPath()), sentPictures());
    }

    @Test
    public void aFolderChosenShowsOnlyItsPictures() throws Exception {
        IMScreens.deviceImage(app, "Pictures/Flat/", "flat.png");
        File street = IMScreens.deviceImage(app, "DCIM/Street/", "street.png");
        // Opened directly with an empty intent, so the picker's defaults apply.
        PhotoPickerActivity picker = open(new Intent());
        assertEquals("2张", text(picker, R.id.photo_num));

        picker.findViewById(R.id.floder_name).performClick();
        ListView folders = picker.findViewById(R.id.listview_floder);
        // Three entries: the all-pictures entry first, then the two folders.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("全部图片", ((com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory) folders.getAdapter().getItem(0)).getName());
        // The two folders' order is not fixed, so Street's index is picked by name: 1 if the
        // second entry is Street, otherwise 2.
        int streetFolder = "Street".equals(((com.yuntongxun.plugin.photopicker.photopicker.model.PhotoDirectory) folders.getAdapter().getItem(1)).getName()) ? 1 : 2;
        folders.performItemClick(null, streetFolder, streetFolder);

        GridView grid = picker.findViewById(R.id.photo_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // After choosing the folder the grid holds only its one picture.
        assertEquals(street.getPath(), ((PhotoAdapter) grid.getAdapter()).getItem(0).getPath());
        assertEquals("Street", text(picker, R.id.floder_name));
        assertEquals("1张", text(picker, R.id.photo_num));
    }

    @Test
    public void noMorePicturesThanTheMaximumArePicked() throws Exception {
        IMScreens.deviceImage(app, "Pictures/Flat/", "flat.png");
        IMScreens.deviceImage(app, "Pictures/Flat/", "kitchen.png");
        // With max_num 1 the second tick must be refused.
        PhotoPickerActivity picker = open(new Intent().putExtra("select_mode", 1).putExtra("max_num", 1));

        tick(picker, 0);
        tick(picker, 1);

        // The toast names the maximum, and the done button stays at 1 of 1.
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", text(picker, R.id.text_right));
        picker.findViewById(R.id.text_right).performClick();
        // The result list holds only the one picked path.
        assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result").size());
    }

    @Test
    public void thePreviewPicksThePictureShownAndFinishesThePick() throws Exception {
        IMScreens.deviceImage(app, "Pictures/Flat/", "flat.png");
        IMScreens.deviceImage(app, "Pictures/Flat/", "kitchen.png");
        // No max_num is given, so the preview's done button later shows a maximum of 9.
        PhotoPickerActivity picker = open(new Intent().putExtra("select_mode", 1));
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // The second picture's path, which the preview must return.
        String second = ((PhotoAdapter) grid.getAdapter()).getItem(1).getPath();

        // Tapping the image, not the checkmark, opens the preview at that picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageview_photo).performClick();
        PickImagesActivity preview = IMScreens.follow(picker, PickImagesActivity.class);
        // The position label reads the second of two pictures.
        assertEquals("2/2", text(preview, R.id.text_left));
        // The choose button picks the picture shown; the done button then reads 1 of 9.
        preview.findViewById(R.id.tv_choose_pic).performClick();
        assertEquals("完成(1/9)", text(preview, R.id.text_right));
        preview.findViewById(R.id.text_right).performClick();
        // The preview's result goes back to the picker, which finishes with that picture as its
        // result.
        IMScreens.returnResult(picker, preview);

        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result");
        assertEquals(java.util.Collections.singletonList(second), picked);
        assertTrue(picker.isFinishing());
    }
}
