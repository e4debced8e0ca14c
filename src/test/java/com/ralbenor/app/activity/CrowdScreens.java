package com.ralbenor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenor.app.stub.RentalServer;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The crowdsourcing screens run against the rental server's stand-in on loopback, signed in as the
 * seed's crowd member (member 3, referral code R3) unless a test signs in as another.
 */
public abstract class CrowdScreens {
    protected RentalServer server;
    protected String token;
    /** The screens a test opened: closed after it, so that none stays on the event bus for the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startTheServerAndSignIn() throws Exception {
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000011");
        signIn("13800000003");
    }

    @After
    public void stopTheServer() {
        for (ActivityController<?> screen : screens)
            screen.close();
        server.stop();
        System.clearProperty("rest.cdn");
    }

    /** Opens the screen with the intent as the system does, up to resumed. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signs in as the member with this phone, as the log-in screen leaves it stored. */
    protected void signIn(String phone) throws Exception {
        token = null;
        JsonObject login = post("login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\"}");
        token = login.get("token").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "token", token);
        SharedPreferencesUtil.saveString(app, Constants.USER_ID, login.get("memberInfoid").getAsString());
    }

    /** A path of the server asked over plain HTTP as the signed-in member. */
    protected JsonObject post(String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", token);
        String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of a row of a list, laid out as on a phone's screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap as a person gives it: the screens ignore a second tap within half a second of the last. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the server's answer has shown (OkHttp answers on a thread of its own). */
    protected static void await(BooleanSupplier shown) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("the screen did not show the server's answer");
    }
}
