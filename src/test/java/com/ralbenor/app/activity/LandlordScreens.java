package com.ralbenor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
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
 * The landlord's screens run against the rental server's stand-in on loopback, signed in as the
 * seed's landlord, member 1.
 */
public abstract class LandlordScreens {
    protected RentalServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    static {
        // Retrofit answers on the main thread where the VM is Android's, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startTheServerAndSignIn() throws Exception {
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        JsonObject login = post(null, "login", "{\"mobile\":\"13800000001\",\"password\":\"123456\"}");
        SharedPreferencesUtil.saveString(app, "token", login.get("token").getAsString());
        SharedPreferencesUtil.saveString(app, Constants.USER_ID, login.get("memberInfoid").getAsString());
        SharedPreferencesUtil.saveString(app, Constants.LOGIN_STATE, Constants.LOGIN_STATE_TRUE);
    }

    /** Closes the screens a test opened, so that none stays subscribed on the event bus. */
    protected void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--)
            opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    @After
    public void closeTheScreensAndStopTheServer() {
        closeScreens();
        server.stop();
        System.clearProperty("rest.cdn");
    }

    /** A path of the server asked over plain HTTP with a member's token, as the app asks it. */
    protected JsonObject post(String token, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", token);
        String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    /** A screen started with the intent. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen that the given one started last, started in its turn. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return open(type, intent);
    }

    /** A click on a button that ignores a second click within half a second (Constants.isFastDoubleClick). */
    protected static void clickOnce(View button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
    }

    /** The list of the tab that a screen added as its index-th fragment. */
    protected static RecyclerView list(AppCompatActivity screen, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.rv_public);
    }

    /** The number of rows a list shows. */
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
