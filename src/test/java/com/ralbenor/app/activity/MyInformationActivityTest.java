/*
 * Tests the profile screen of a signed-in landlord: the details it shows, changing the nickname,
 * login password, pay password and bound phone, the about page, and logging out. The LoginScreens
 * rule provides the test server and the sign-in. signIn runs before each test, opens the profile
 * and waits for its name to appear. tap() opens each sub screen from the intent the profile
 * started. Each change test checks the toasts for bad input and then the member record stored on
 * the server after a good change.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.QuitEvent;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.yuntongxun.plugin.common.AppMgr;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {
    /**
     * As a JUnit rule it wraps each test and gives access to the server's member records and the
     * codes it sent.
     */
    @Rule
    public LoginScreens rest = new LoginScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private MyInformationActivity info;

    @Before
    public void signIn() {
        rest.signIn("13800000001", "123456");
        info = rest.open(MyInformationActivity.class, new Intent());
        // The profile is filled from a server reply, so a non-empty name field marks the screen as
        // ready.
        waitFor(() -> text(info, R.id.tv_name).length() > 0);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row of the profile and opens the screen it starts. */
    private <T extends Activity> T tap(int row, Class<T> screen) {
        // pause is called before the click; the started intent is then read from the shadow and
        // opened as a running screen of the given class.
        LoginScreens.pause();
        info.findViewById(row).performClick();
        return rest.open(screen, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void seeTheProfileAndChangeTheNickname() {
        assertEquals("王房东", text(info, R.id.tv_name));
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", text(info, R.id.tv_phone_number));
        assertEquals("已认证", text(info, R.id.tv_state_cert_name));
        assertEquals("未认证", text(info, R.id.tv_state_cert_duty));
        assertEquals("6222020200000000001", text(info, R.id.tv_card_number));

        ChangeNameActivity change = tap(R.id.ll_name_change_my, ChangeNameActivity.class);
        type(change, R.id.et_name_change_name, "王先生");
        change.findViewById(R.id.btn_save_change_name_my).performClick();
        // The screen finishes only after the save has gone through, so the member record can be
        // checked right after this wait.
        waitFor(change::isFinishing);
        assertEquals("王先生", rest.member("13800000001").get("nike").getAsString());
        waitFor(() -> "王先生".equals(text(info, R.id.tv_name)));
    }

    @Test
    public void changeTheLogInPassword() {
        ChangePasswordActivity change = tap(R.id.ll_password_change_my, ChangePasswordActivity.class);
        type(change, R.id.et_old_password_change, "123456");
        type(change, R.id.et_new_password_change, "short");
        type(change, R.id.et_sure_password_change, "short");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        // The checks run in order: a new password shorter than 8 characters fails first, then a
        // mismatch with the confirmation, and only after both pass is the old password checked.
        assertEquals("请设置8位数的密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_password_change, "longer88");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_sure_password_change, "longer88");
        type(change, R.id.et_old_password_change, "654321");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        // The wrong old password is rejected only after the request, so its toast is waited for
        // rather than asserted at once.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_old_password_change, "123456");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        waitFor(change::isFinishing);
        assertEquals(app.getString(R.string.change_password_success_my), ShadowToast.getTextOfLatestToast());
        assertEquals("longer88", rest.member("13800000001").get("password").getAsString());
    }

    @Test
    public void changeThePayPassword() {
        ChangePayPasswordActivity change = tap(R.id.ll_change_pay_password_my, ChangePayPasswordActivity.class);
        type(change, R.id.et_old_password_change, "6543");
        type(change, R.id.et_new_password_change, "112233");
        type(change, R.id.et_sure_password_change, "112233");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        // A 4-digit old pay password is rejected on the screen before the length of the new one is
        // checked.
        assertEquals("请输入正确的原始支付密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_old_password_change, "654321");
        type(change, R.id.et_new_password_change, "1122");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        assertEquals("请输入新的6位支付密码", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_new_password_change, "112233");
        change.findViewById(R.id.btn_save_change_password_my).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", rest.member("13800000001").get("payPassword").getAsString());
    }

    @Test
    public void changeTheBoundPhone() {
        ChangeBindActivity change = tap(R.id.ll_bind_phone_my, ChangeBindActivity.class);
        type(change, R.id.et_new_mobile_change_bind, "1390000");
        change.findViewById(R.id.tv_send_code_change_bind).performClick();
        // A 7-digit number fails the mobile check on the screen, and no code is sent.
        assertEquals(app.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_new_mobile_change_bind, "13900000007");
        change.findViewById(R.id.tv_send_code_change_bind).performClick();
        // The code is read from the server's code records once one exists for the new number.
        waitFor(() -> !rest.server.records("code").isEmpty());
        type(change, R.id.et_code_change_bind, rest.code("13900000007"));
        change.findViewById(R.id.bind_finish_change).performClick();
        waitFor(() -> app.getString(R.string.mobile_change_bind_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the change, member id 1 is found under the new mobile, so the same account was
        // moved to the new number.
        assertEquals("1", rest.member("13900000007").get("memberInfoId").getAsString());
        waitFor(() -> "139****0007".equals(text(info, R.id.tv_phone_number)));
    }

    @Test
    public void aboutUsShowsTheServersPageThatNamesTheApp() throws Exception {
        WebActivity about = tap(R.id.ll_about_my, WebActivity.class);
        WebView page = about.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The about page loads the server's guide page; Jsoup fetches that same URL so its body
        // text, including the app name from resources, can be compared.
        assertEquals(rest.server.url() + "/pages/guide.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("关于我们 " + app.getString(R.string.app_name) + "：房东委托、租客找房、众包带看的租房平台。",
                Jsoup.connect(shadowOf(page).getLastLoadedUrl()).get().body().text());
    }

    /**
     * Set by onEvent when a QuitEvent is posted while this test object is registered on the
     * default EventBus.
     */
    private boolean quit;

    @Subscribe
    public void onEvent(QuitEvent event) {
        quit = true;
    }

    @Test
    public void logOutForgetsTheSession() {
        // Registering only around the click limits delivery to events posted by the logout, and
        // unregistering keeps this object off the bus afterwards.
        EventBus.getDefault().register(this);
        info.findViewById(R.id.btn_logout_my).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(true, quit);
        assertEquals(true, info.isFinishing());
        // Logout must clear both the stored user id and the IM plugin's user id.
        assertNull(SharedPreferencesUtil.getStringValue(app, Constants.USER_ID, null));
        assertEquals("", AppMgr.getUserId());
    }
}
