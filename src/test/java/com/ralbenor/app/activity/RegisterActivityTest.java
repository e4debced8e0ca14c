/*
 * Tests the register screen as the log-in screen opens it, against the server held by the
 * LoginScreens rule. A full registration reads the agreement page, sends a text code, sets an
 * eight-character password and ends on the main screen with the new member's id saved in
 * preferences. Local checks require the agreement box and an eight-character password before any
 * request. A wrong code must leave no member. The send-code button refuses a registered phone and
 * stays disabled for a minute after a send.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The rule supplies the server, screen opening, the issued codes and the member records used
     * below.
     */
    @Rule
    public LoginScreens rest = new LoginScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The register screen as the log-in screen opens it. */
    private RegisterActivity open() {
        LoginActivity login = rest.open(LoginActivity.class, new Intent().putExtra("type", "0"));
        // The pause puts time between opening and the click, so the screen's guard against quick
        // repeated clicks lets it through.
        LoginScreens.pause();
        login.findViewById(R.id.tv_register_login).performClick();
        // The register screen is opened with the very intent the log-in screen started.
        return rest.open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithATextCodeAfterTheAgreement() throws Exception {
        RegisterActivity register = open();
        register.findViewById(R.id.tv_agreement_register).performClick();
        AgreementActivity agreement = rest.open(AgreementActivity.class, shadowOf(register).getNextStartedActivity());
        WebView page = agreement.findViewById(R.id.wv_agreement);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The agreement page must load the server's rules page with ruleType 1 and platformType 0;
        // Jsoup then fetches that address to check its title.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(rest.server.url() + "/pages/rules.html?ruleType=1&platformType=0"));
        assertEquals("注册协议", Jsoup.connect(shadowOf(page).getLastLoadedUrl()).get().title());

        type(register, R.id.et_phone_register, "13900000001");
        register.findViewById(R.id.tv_send_code_register).performClick();
        waitFor(() -> app.getString(R.string.send_code_success_register).equals(ShadowToast.getTextOfLatestToast()));
        // rest.code reads the code the server issued to that phone, so the typed code is the real
        // one.
        type(register, R.id.et_code_register, rest.code("13900000001"));
        type(register, R.id.et_password_register, "abcdefgh");
        register.findViewById(R.id.cb_register).performClick();
        register.findViewById(R.id.btn_register_register).performClick();
        // Registration answers on another thread; the wait ends once a screen start is queued,
        // which must be the main screen.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abcdefgh", rest.member("13900000001").get("password").getAsString());
        // The USER_ID kept in preferences must equal the member id the server assigned.
        assertEquals(rest.member("13900000001").get("memberInfoId").getAsString(),
                SharedPreferencesUtil.getStringValue(app, Constants.USER_ID, null));
    }

    @Test
    public void theAgreementAndAnEightCharacterPasswordAreNeeded() {
        RegisterActivity register = open();
        type(register, R.id.et_phone_register, "13900000001");
        type(register, R.id.et_code_register, "123456");
        type(register, R.id.et_password_register, "abcdefgh");
        register.findViewById(R.id.btn_register_register).performClick();
        // The checks run before any request, so the toast is already shown right after the click
        // and no wait is needed.
        assertEquals(app.getString(R.string.agree_service_register), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.cb_register).performClick();
        // With the box ticked, a three-character password is still rejected.
        type(register, R.id.et_password_register, "abc");
        register.findViewById(R.id.btn_register_register).performClick();
        assertEquals("请设置8位数的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeRegistersNobody() {
        RegisterActivity register = open();
        type(register, R.id.et_phone_register, "13900000001");
        register.findViewById(R.id.tv_send_code_register).performClick();
        // Waits until the server has stored a code, so a real one exists; the "x" prefix then
        // makes the typed code wrong.
        waitFor(() -> !rest.server.records("code").isEmpty());
        type(register, R.id.et_code_register, "x" + rest.code("13900000001"));
        type(register, R.id.et_password_register, "abcdefgh");
        register.findViewById(R.id.cb_register).performClick();
        register.findViewById(R.id.btn_register_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No member may exist for the phone after a failed registration.
        assertEquals(null, rest.member("13900000001"));
    }

    @Test
    public void aCodeGoesToANewPhoneOnlyAndOnceAMinute() {
        RegisterActivity register = open();
        TextView send = register.findViewById(R.id.tv_send_code_register);
        // This phone is already registered at the server, so no code is sent and a toast says so.
        type(register, R.id.et_phone_register, "13800000001");
        send.performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_phone_register, "13900000001");
        send.performClick();
        // After a send the button turns unclickable while a countdown runs on the main looper.
        waitFor(() -> !send.isClickable());
        // Advancing the looper clock 59 seconds keeps it disabled; 2 more, 61 in all, passes the
        // minute and restores the send-again label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(send.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.send_code_again), send.getText().toString());
        assertTrue(send.isClickable());
    }
}
