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
import com.ralbenor.app.R;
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
 * The tenant's screens run against the rental server's stand-in on loopback, signed in as the
 * seed's tenant (member 2, who rents house 11).
 */
public abstract class TenantScreens {
    protected RentalServer server;
    /** The screens a test opened: closed after it, so that none stays on the event bus for the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startTheServer() throws Exception {
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        signInTheApp();
    }

    /** Signs the tenant in and keeps the session where the app reads it, as its log-in does. */
    protected void signInTheApp() throws Exception {
        JsonObject login = signIn("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "token", login.get("token").getAsString());
        SharedPreferencesUtil.saveString(app, Constants.USER_ID, login.get("memberInfoid").getAsString());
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

    /** Signs a seed member in at the server as the app does (each member's password is 123456). */
    protected JsonObject signIn(String mobile) throws Exception {
        return post("login", null, "{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}");
    }

    /** What another member does at the server (e.g. the landlord's answer), over plain HTTP. */
    protected JsonObject post(String path, String token, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", token);
        return JsonParser.parseString(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
    }

    /** The server's record of a kind by its id: its state, which a test may change to make its input. */
    protected JsonObject record(String kind, String idField, String id) {
        return server.records(kind).stream().filter(r -> id.equals(r.get(idField).getAsString())).findFirst().get();
    }

    /** The record of a kind that the server added last. */
    protected JsonObject last(String kind) {
        java.util.List<JsonObject> records = server.records(kind);
        return records.get(records.size() - 1);
    }

    /** The number of rows the list under root shows. */
    protected static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.rv_public);
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of a row of the list under root, laid out as on a phone's screen. */
    protected static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rv_public);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
