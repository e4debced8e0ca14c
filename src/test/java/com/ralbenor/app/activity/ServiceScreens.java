package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenor.app.R;
import com.ralbenor.app.stub.RentalServer;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service and wallet screens run against the rental server's stand-in on loopback, signed in
 * as one of the seed's members (13800000001 the landlord, ...02 the tenant, ...04 the service staff).
 */
public abstract class ServiceScreens {
    protected RentalServer server;
    /** The screens a test opened: closed after it, so that none stays on the event bus for the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    static {
        // Retrofit answers on the main thread where the VM is Android's, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startTheServer() throws Exception {
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000010");
    }

    @After
    public void stopTheServer() {
        for (ActivityController<?> screen : screens)
            screen.close();
        server.stop();
        System.clearProperty("rest.cdn");
    }

    /** Signs the member in at the server and keeps the session where the app reads it, as its log-in does. */
    protected void signInAs(String mobile) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + "login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}")).build();
        JsonObject login = JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "token", login.get("token").getAsString());
        SharedPreferencesUtil.saveString(app, Constants.USER_ID, login.get("memberInfoid").getAsString());
    }

    /**
     * Signs the member in and opens a screen as the app does: from the entry of a tab of MainActivity;
     * the intent the entry starts (once the tab has what the entry needs from the server).
     */
    protected Intent openFromTab(String mobile, int tab, int entry, Class<? extends Activity> screen) throws Exception {
        signInAs(mobile);
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), Constants.LOGIN_STATE, Constants.LOGIN_STATE_TRUE);
        MainActivity main = open(MainActivity.class, null);
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        Intent[] opened = new Intent[1];
        await(() -> {
            // The home tab asks for its permissions first; the entry is tried until the tab lets it through.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
                opened[0] = next;
            else if (next == null && main.findViewById(entry) != null)
                clickOnce(main.findViewById(entry));
            return opened[0] != null;
        });
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    /** Opens the screen with the intent as the system does, up to resumed. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The server's record of the kind with the id under idField. */
    protected JsonObject record(String kind, String idField, String id) {
        return server.records(kind).stream().filter(r -> id.equals(r.get(idField).getAsString())).findFirst().orElse(null);
    }

    /** Takes a photo through the screen's upload dialog: the camera writes card.jpg and answers OK. */
    protected static void takePhoto(Activity screen, View upload) throws Exception {
        upload.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo_upload_dialog).performClick();
        File picture = new File(Environment.getExternalStorageDirectory(), "card.jpg");
        picture.getParentFile().mkdirs();
        Files.copy(RentalServer.SEED.resolveSibling("house.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** Clicks a button that ignores a second click within half a second (Constants.isFastDoubleClick). */
    protected static void clickOnce(View button) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        button.performClick();
    }

    /** The view of the screen's tab at index, in the order the tabs were first opened (null before). */
    protected static View tab(AppCompatActivity screen, int index) {
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        return index < tabs.size() ? tabs.get(index).getView() : null;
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

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
