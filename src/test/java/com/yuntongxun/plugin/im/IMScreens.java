package com.yuntongxun.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbenor.app.activity.LoginScreens;
import com.ralbenor.app.utils.Constants;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.port.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the tests of the plug-in's screens share: a user logged in as the app does, the chat as the app opens it. */
public final class IMScreens {

    private static int users;

    private IMScreens() {
    }

    /** Logs in a new user (so that each test has a database of its own) as the app does; returns its id. */
    public static String logIn() {
        return logIn("1390000" + (5000 + users++));
    }

    public static String logIn(String user) {
        SDKCoreHelper.login(new ClientUser.UserBuilder(user, "User " + user).setAppKey(Constants.IM_APPID)
                .setAppToken(Constants.IM_APPTOKEN).build(), "");
        DaoHelper.init(RuntimeEnvironment.getApplication(), new IMDao());
        idle();
        return user;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until shown holds (answers come on threads of their own). */
    public static void await(BooleanSupplier shown) throws InterruptedException {
        LoginScreens.waitFor(shown);
    }

    /** Opens the chat with id the way the app's lists do. */
    public static ChattingActivity openChat(String id, String name) {
        Activity list = Robolectric.setupActivity(Activity.class);
        IMPluginManager.getManager().startChatting(list, id, name);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        idle();
        return chat;
    }

    /** Starts a group chat of the user with members as the plug-in does; returns the group's id. */
    public static String startGroup(String... members) {
        Activity host = Robolectric.setupActivity(Activity.class);
        String[] group = new String[1];
        IMPluginManager.getManager().startChatting(host, Arrays.asList(members), new OnCreateGroupStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Context context, String groupId) {
                group[0] = groupId;
            }

            @Override
            public void onFailed(int errorCode) {
                throw new AssertionError("no group: " + errorCode);
            }
        });
        idle();
        return group[0];
    }

    /** Opens the screen that from started last, which must be screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return opened;
    }

    /** Hands the result that screen finished with back to from, which started it last. */
    public static void returnResult(Activity from, Activity screen) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps the message msgId (its row's part that reacts to a tap) in the list listId of screen. */
    public static void tapMessage(Activity screen, int listId, String msgId) {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View tapped = tappable(list.getAdapter().getView(i, null, list), msgId);
            if (tapped != null) {
                tapped.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no message " + msgId + " in the list");
    }

    /** Taps the read state of the message msgId (one sent) in chat. */
    public static void tapRead(Activity chat, String msgId) {
        ListView list = chat.findViewById(R.id.chatting_history_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (tappable(row, msgId) != null) {
                row.findViewById(R.id.chatting_read).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no message " + msgId + " in the chat");
    }

    private static View tappable(View view, String msgId) {
        if (view.getTag() instanceof ViewHolderTag && ((ViewHolderTag) view.getTag()).type != 4
                && msgId.equals(((ViewHolderTag) view.getTag()).detail.getMsgId()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), msgId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture file of width x height. */
    public static File picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts a picture on the device, in folder (a relative path such as "DCIM/Camera/"); returns its file. */
    public static File deviceImage(Context context, String folder, String name) throws IOException {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri stored = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor row = context.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            return picture(new File(row.getString(0)), 40, 30);
        }
    }

    /** A message of type with body, from user to recipient. */
    public static ECMessage message(ECMessage.Type type, com.yuntongxun.ecsdk.ECMessageBody body, String from, String to) {
        ECMessage message = ECMessage.createECMessage(type);
        message.setFrom(from);
        message.setTo(to);
        message.setBody(body);
        return message;
    }
}
