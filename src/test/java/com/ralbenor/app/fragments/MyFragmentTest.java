/*
 * Checks the My tab for signed-in members and for a signed-out user. It covers the name and
 * certification shown, where each entry leads, and the refusals for a member without a house or
 * without a session. It also covers changing the avatar from a camera photo and what logging out
 * restores. mine() signs a phone in before main(), so the tab reads that member, and tests needing
 * other data change the member's server record first. The screen a tap starts is read with
 * started(main).
 */
package com.ralbenor.app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;
import com.ralbenor.app.activity.AdviceActivity;
import com.ralbenor.app.activity.CollectActivity;
import com.ralbenor.app.activity.CrowdSourceActivity;
import com.ralbenor.app.activity.EvaluateActivity;
import com.ralbenor.app.activity.LandlordActivity;
import com.ralbenor.app.activity.LoginActivity;
import com.ralbenor.app.activity.LoginScreens;
import com.ralbenor.app.activity.MainActivity;
import com.ralbenor.app.activity.MoneyActivity;
import com.ralbenor.app.activity.MyHomeActivity;
import com.ralbenor.app.activity.MyInformationActivity;
import com.ralbenor.app.activity.OrderActivity;
import com.ralbenor.app.activity.TabScreens;
import com.ralbenor.app.activity.UnLockActivity;
import com.ralbenor.app.stub.RentalServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends TabScreens {

    /**
     * Sign-in must come before main() so the tab finds a session on start; only then is the My tab
     * selected.
     */
    private MainActivity mine(String phone) {
        signIn(phone);
        MainActivity main = main();
        tab(main, R.id.tab_my);
        return main;
    }

    @Test
    public void aMemberSeesTheirNameAndCertification() {
        MainActivity main = mine("13800000002");

        assertEquals("李租客", text(main, R.id.tv_name_my));
        assertEquals("已认证", text(main, R.id.tv_cert_state_my));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_login).getVisibility());
    }

    @Test
    public void withoutANicknameThePhoneShowsAndAnUncertifiedMemberIsTold() {
        JsonObject member = screens.member("13800000003");
        // An empty nickname makes the tab show the phone instead, and idCardIsauth "0" gives the
        // uncertified label.
        member.addProperty("nike", "");
        member.addProperty("idCardIsauth", "0");
        MainActivity main = mine("13800000003");

        assertEquals("13800000003", text(main, R.id.tv_name_my));
        assertEquals("未认证", text(main, R.id.tv_cert_state_my));
    }

    @Test
    public void eachEntryOpensItsScreenForAMember() {
        MainActivity main = mine("13800000002");
        int[] entries = {R.id.tv_money_my, R.id.tv_collect_my, R.id.tv_order_my, R.id.tv_evaluate_my, R.id.ll_my_home,
                R.id.tv_landlord_my, R.id.tv_crowd_source_my, R.id.ll_advice_my, R.id.ll_setting_my, R.id.tv_unlock_my};
        Class<?>[] screensOpened = {MoneyActivity.class, CollectActivity.class, OrderActivity.class, EvaluateActivity.class,
                MyHomeActivity.class, LandlordActivity.class, CrowdSourceActivity.class, AdviceActivity.class,
                MyInformationActivity.class, UnLockActivity.class};
        String[] opened = new String[entries.length];
        // Each started screen is read before the next tap, so the array pairs every entry with the
        // screen it opened, in order.
        for (int i = 0; i < entries.length; i++) {
            tap(main.findViewById(entries[i]));
            opened[i] = started(main);
        }
        assertArrayEquals(Arrays.stream(screensOpened).map(Class::getName).toArray(), opened);

        main.findViewById(R.id.tv_mobile_my).performClick();
        // The phone entry first asks in a dialog, and only confirming it starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400 000 0000", call.getDataString());
        tap(main.findViewById(R.id.tv_service_personal_my));
        // Member 2 is not staff, so the personal-service entry only toasts.
        assertEquals("您不是服务人员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWithoutAHouseHasNoDoorLock() {
        MainActivity main = mine("13800000004");

        tap(main.findViewById(R.id.tv_unlock_my));
        assertEquals("您还未租房子", ShadowToast.getTextOfLatestToast());
        // A null from started shows that no lock screen was opened for a member without a house.
        assertNull(started(main));
    }

    @Test
    public void aSignedOutUserIsSentToLogIn() {
        MainActivity main = main();
        tab(main, R.id.tab_my);

        assertEquals(View.GONE, main.findViewById(R.id.ll_member_my).getVisibility());
        tap(main.findViewById(R.id.tv_no_login));
        Intent logIn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logIn.getComponent().getClassName());
        // The login link sends type "0" to the login screen.
        assertEquals("0", logIn.getStringExtra("type"));
        tap(main.findViewById(R.id.iv_header_my));
        assertEquals(LoginActivity.class.getName(), started(main));
        // Signed out, the money entry only toasts and starts nothing, unlike the login link and
        // the header.
        tap(main.findViewById(R.id.tv_money_my));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }

    @Test
    public void aPhotoTakenBecomesTheAvatar() throws Exception {
        MainActivity main = mine("13800000002");
        tap(main.findViewById(R.id.iv_header_my));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo_upload_dialog).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera leaves its picture where it was asked to.
        Path photo = Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The seed's house.png is copied to the path given in EXTRA_OUTPUT. The result is then
        // delivered as the camera's would be, with no data intent.
        Files.copy(RentalServer.SEED.resolveSibling("house.png"), photo);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        LoginScreens.waitFor(() -> "更换完成".equals(ShadowToast.getTextOfLatestToast()));

        // The member's new avgurl points at the upload, whose bytes must equal the photo file
        // exactly.
        String avatar = screens.member("13800000002").get("avgurl").getAsString();
        try (InputStream uploaded = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo), uploaded.readAllBytes());
        }
        // The photo, read at half its size.
        assertEquals(32, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_header_my)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void loggingOutPutsBackTheAvatarAndTheWayToLogIn() {
        // The avatar is set on the member before sign-in so the tab loads it. The wait for a
        // bitmap 48 high shows the server's picture has arrived.
        screens.member("13800000002").addProperty("avgurl", screens.server.url() + RentalServer.UPLOADS + "house.png");
        MainActivity main = mine("13800000002");
        ImageView avatar = main.findViewById(R.id.iv_header_my);
        waitWithClock(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 48);

        tap(main.findViewById(R.id.ll_setting_my));
        // The settings screen is opened by hand from the started intent. After logout, comeBack
        // resumes the tab so it shows the signed-out state.
        MyInformationActivity profile = screens.open(MyInformationActivity.class, shadowOf(main).getNextStartedActivity());
        profile.findViewById(R.id.btn_logout_my).performClick();
        comeBack();

        // After logout the avatar is the app's default header drawable again.
        assertEquals(R.drawable.icon_header_my, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_member_my).getVisibility());
    }
}
