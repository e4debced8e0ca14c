/*
 * Tests the password reset screen opened from the log-in screen's forgot link. One test sends a
 * text code for a registered phone, reads the code the server holds, sets a new password and
 * checks that it is stored. The other walks through the messages for an empty phone, code or
 * password, a malformed number, and numbers the server does not know.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralbenor.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {
    @Rule
    public LoginScreens rest = new LoginScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen as the log-in screen opens it. */
    private ForgotActivity open() {
        // The log-in screen is opened with type "0", and the reset screen is opened from the
        // intent its forgot link starts, as a person would reach it.
        LoginActivity login = rest.open(LoginActivity.class, new Intent().putExtra("type", "0"));
        LoginScreens.pause();
        login.findViewById(R.id.tv_forgot_login).performClick();
        return rest.open(ForgotActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetThePasswordWithATextCode() {
        ForgotActivity forgot = open();
        type(forgot, R.id.et_phone_forgot, "13800000002");
        forgot.findViewById(R.id.tv_send_code_forgot).performClick();
        // The code only exists on the server once the send succeeds, so the toast is awaited
        // before the code is read.
        waitFor(() -> app.getString(R.string.send_code_success_register).equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.et_code_forgot, rest.code("13800000002"));
        type(forgot, R.id.et_password_forgot, "newpass88");
        type(forgot, R.id.et_sure_password_forgot, "newpass88");
        forgot.findViewById(R.id.btn_commit_forgot).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(app.getString(R.string.change_password_success_forgot), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass88", rest.member("13800000002").get("password").getAsString());
    }

    @Test
    public void emptyFieldsAndAnUnknownPhoneShowTheirMessage() {
        ForgotActivity forgot = open();
        forgot.findViewById(R.id.tv_send_code_forgot).performClick();
        assertEquals(app.getString(R.string.empty_phone_register), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone_forgot, "13800000002");
        forgot.findViewById(R.id.btn_commit_forgot).performClick();
        // With the phone filled, an empty code is reported before an empty password.
        assertEquals(app.getString(R.string.empty_code_register), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_code_forgot, "123456");
        forgot.findViewById(R.id.btn_commit_forgot).performClick();
        assertEquals(app.getString(R.string.empty_password_register), ShadowToast.getTextOfLatestToast());
        // A ten-digit number fails the format check on the screen itself, so the message appears
        // at once without waiting.
        type(forgot, R.id.et_phone_forgot, "1380000000");
        forgot.findViewById(R.id.tv_send_code_forgot).performClick();
        assertEquals(app.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_password_forgot, "newpass88");
        type(forgot, R.id.et_sure_password_forgot, "newpass88");
        // The toast record is cleared so that the next assertion cannot pass on the identical
        // message left by the send.
        ShadowToast.reset();
        forgot.findViewById(R.id.btn_commit_forgot).performClick();
        assertEquals(app.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone_forgot, "14711112222");
        forgot.findViewById(R.id.tv_send_code_forgot).performClick();
        // A well-formed but unregistered number is refused by the server, so its answer is
        // awaited.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        // A second unregistered number gets the same answer, and the screen stays open.
        type(forgot, R.id.et_phone_forgot, "13911112222");
        forgot.findViewById(R.id.tv_send_code_forgot).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }
}
