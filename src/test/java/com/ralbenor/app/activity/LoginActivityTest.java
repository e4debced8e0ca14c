/*
 * Drives the log-in screen against the rental server that the LoginScreens rule starts for each
 * test. It covers a password log-in that stores the session and connects chat, the field checks in
 * their order, and a WeChat sign-in that binds a phone and then logs straight in. Screens are
 * opened through the rule, so they are destroyed after the test, and waits idle the main looper
 * until the server's answer has reached the screen. The WeChat test points the app at its own
 * WeChat server through the wechat.api property and clears it in finally.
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

import com.ralbenor.app.R;
import com.ralbenor.app.stub.WeChatServer;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Before each test the rule grants the phone-state permission, sets the device id, starts the
     * server and points rest.cdn at it; afterwards it undoes all of these.
     */
    @Rule
    public LoginScreens rest = new LoginScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity open() {
        return rest.open(LoginActivity.class, new Intent().putExtra("type", "0"));
    }

    @Test
    public void logInKeepsTheSessionAndLogsIntoIm() {
        rest.signIn("13800000002", "123456");
        // The stored user id, token and login state come from the server's member record; the chat
        // connection completes later, so it is awaited last.
        assertEquals("2", SharedPreferencesUtil.getStringValue(app, Constants.USER_ID, null));
        assertEquals(rest.member("13800000002").get("token").getAsString(),
                SharedPreferencesUtil.getStringValue(app, "token", null));
        assertEquals("1", SharedPreferencesUtil.getStringValue(app, Constants.LOGIN_STATE, null));
        assertEquals("13800000002", AppMgr.getUserId());
        waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
    }

    @Test
    public void emptyOrWrongFieldsShowTheirMessage() {
        LoginActivity login = open();
        // The checks run in a fixed order, phone empty, phone malformed, password empty, and each
        // tap stops at the first one that fails, so filling the fields in this order exposes each
        // message in turn.
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(app.getString(R.string.empty_phone_register), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_login, "12345");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(app.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_login, "13800000002");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(app.getString(R.string.empty_password_register), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password_login, "wrong");
        // A well-formed but wrong password reaches the server; the screen stays open and no token
        // is stored.
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, SharedPreferencesUtil.getStringValue(app, "token", null));
    }

    /**
     * WeChat answers the sign-in with a code, which its sign-in server turns into an open id that no
     * member has yet: the phone is bound to it, and the same WeChat user logs straight in next time.
     */
    @Test
    public void weChatSignInBindsAPhone() throws Exception {
        // Port 0 takes a free port; its URL goes into wechat.api for the app to use.
        WeChatServer weChat = WeChatServer.start(0);
        System.setProperty("wechat.api", weChat.url());
        try {
            LoginActivity login = open();
            weChatAnswers(login, weChat.signIn("wx-user"));
            // The open id belongs to no member yet, so the app shows a dialog whose OK button
            // leads to BindActivity.
            waitFor(() -> LoginScreens.sureButton() != null);
            LoginScreens.sureButton().performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(BindActivity.class.getName(), next.getComponent().getClassName());

            BindActivity bind = rest.open(BindActivity.class, next);
            type(bind, R.id.et_mobile_bind, "13900000009");
            bind.findViewById(R.id.tv_send_code_bind).performClick();
            waitFor(() -> !rest.server.records("code").isEmpty());
            // The text code is read from the server's records once the send has been recorded.
            type(bind, R.id.et_code_bind, rest.code("13900000009"));
            type(bind, R.id.et_password_bind, "abcdefgh");
            type(bind, R.id.et_sure_password_bind, "abcdefgh");
            bind.findViewById(R.id.btn_commit_bind).performClick();
            waitFor(bind::isFinishing);
            // On commit the bind screen finishes with result 1, and the new member now carries the
            // WeChat open id.
            assertEquals(1, shadowOf(bind).getResultCode());
            assertEquals(weChat.openId("wx-user"), rest.member("13900000009").get("openId").getAsString());
            assertEquals("1", SharedPreferencesUtil.getStringValue(app, Constants.LOGIN_STATE, null));

            // Preferences are cleared so the second sign-in starts signed out; the same WeChat
            // user then finishes the log-in screen directly and the bound member's id is stored.
            SharedPreferencesUtil.clear(app);
            LoginActivity again = open();
            weChatAnswers(again, weChat.signIn("wx-user"));
            waitFor(again::isFinishing);
            assertEquals(rest.member("13900000009").get("memberInfoId").getAsString(),
                    SharedPreferencesUtil.getStringValue(app, Constants.USER_ID, null));
        } finally {
            weChat.stop();
            System.clearProperty("wechat.api");
        }
    }

    /** The WeChat button asks for the sign-in; WeChat hands the answer's code to WXEntryActivity. */
    private void weChatAnswers(LoginActivity login, String code) {
        // Waits past the double-tap guard so the WeChat button's tap is not ignored.
        LoginScreens.pause();
        login.findViewById(R.id.iv_weChat_login).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // WXEntryActivity is built and handed a SendAuth response carrying the code, as WeChat
        // would deliver it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}
