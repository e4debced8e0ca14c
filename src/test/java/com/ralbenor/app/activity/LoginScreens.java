package com.ralbenor.app.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;
import com.ralbenor.app.stub.RentalServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * The rental server stand-in on a free loopback port for one test, the app pointed at it, and the
 * waits for its answers (OkHttp answers on its own thread and posts to the main looper).
 */
public class LoginScreens extends ExternalResource {

    public RentalServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // The device id that the client sends with each request.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("robolectric");
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
    }

    @Override
    protected void after() {
        // Closed screens let go of the event bus, which outlives the test.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        server.stop();
        System.clearProperty("rest.cdn");
    }

    /** Opens a screen as the app starts it; it is closed after the test. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Idles the main looper, with short real sleeps, until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Constants.isFastDoubleClick lets a tap through only 500 ms after the one before. */
    public static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The OK button of the message shown last (DialogUtil.showSureDialog), or null. */
    public static View sureButton() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .<View>map(dialog -> dialog.findViewById(R.id.btn_sure_dialog)).filter(Objects::nonNull)
                .reduce((first, last) -> last).orElse(null);
    }

    /** The member with this phone as the server holds it now, or null. */
    public JsonObject member(String phone) {
        return server.records("member").stream()
                .filter(m -> m.has("memberPhone") && phone.equals(m.get("memberPhone").getAsString()))
                .findFirst().orElse(null);
    }

    /** The last text code the server sent to this phone. */
    public String code(String phone) {
        return server.records("code").stream().filter(c -> phone.equals(c.get("mobile").getAsString()))
                .findFirst().get().get("code").getAsString();
    }

    /** Logs in through the log-in screen. */
    public void signIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", "0"));
        type(login, R.id.et_phone_login, phone);
        type(login, R.id.et_password_login, password);
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(login::isFinishing);
    }
}
