package com.ralbenor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenor.app.stub.RentalServer;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the screen tests that talk to the rental server's stand-in share: the server on loopback,
 * the phone's device id, a seed member's session, and the screens a test opened, closed after it.
 */
public abstract class ServerScreens {
    protected RentalServer server;
    /** The screens a test opened: closed after it, so that none stays on the event bus for the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the server, points the app at it and gives the phone the device id and the permissions. */
    protected void startTheServer(String deviceId, String... permissions) throws Exception {
        server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(permissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Closes the screens a test opened, the last first. */
    protected void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--)
            screens.get(i).close();
        screens.clear();
    }

    @After
    public void stopTheServer() {
        closeScreens();
        server.stop();
        System.clearProperty("rest.cdn");
    }

    /** Opens the screen with the intent as the system does, up to resumed. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A path of the server asked over plain HTTP with a member's token (or none), as the app asks it. */
    protected String ask(String token, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", token);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    protected JsonObject postAs(String token, String path, String body) throws Exception {
        return JsonParser.parseString(ask(token, path, body)).getAsJsonObject();
    }

    /** Signs a seed member in at the server as the app does (each member's password is 123456). */
    protected JsonObject login(String mobile) throws Exception {
        return postAs(null, "login", "{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}");
    }

    /** Signs the member in at the server and keeps the session where the app reads it, as its log-in does. */
    protected JsonObject signInAs(String mobile) throws Exception {
        JsonObject login = login(mobile);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "token", login.get("token").getAsString());
        SharedPreferencesUtil.saveString(app, Constants.USER_ID, login.get("memberInfoid").getAsString());
        return login;
    }

    /** Clicks a button that ignores a second click within half a second (Constants.isFastDoubleClick). */
    protected static void clickOnce(View button) {
        LoginScreens.pause();
        button.performClick();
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

    /**
     * Asks a list for its next page as a finger does: scrolls it to its end, where its
     * pull-to-refresh layout loads more, or, where it has nothing to scroll, pulls it up there; then
     * waits until that page's answer has been handled (its footer no longer loading).
     */
    protected static void loadMore(RecyclerView list) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 1000000);
        ViewGroup refresh = (ViewGroup) list.getParent();
        TextView footer = null;
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (refresh.getChildAt(i) instanceof ClassicsFooter)
                footer = (TextView) refresh.getChildAt(i);
        if (!"正在加载...".contentEquals(footer.getText())) {
            long now = SystemClock.uptimeMillis();
            int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            float[] ys = {400, 350, 50, 50};
            for (int i = 0; i < moves.length; i++)
                refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, moves[i], 100, ys[i], 0));
        }
        TextView loading = footer;
        if (!"正在加载...".contentEquals(loading.getText()))
            throw new AssertionError("the list did not load more at its end");
        await(() -> !"正在加载...".contentEquals(loading.getText()));
    }

    /** What the popup window shown last holds. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the form of the page at the address, each name then its value, and sends it as a browser does: the answer. */
    protected static Document submit(String url, String... fields) throws IOException {
        FormElement form = (FormElement) Jsoup.connect(url).get().selectFirst("form");
        for (int i = 0; i < fields.length; i += 2)
            form.selectFirst("[name=" + fields[i] + "]").val(fields[i + 1]);
        return form.submit().post();
    }

    /** Makes the page's calls into the screen (AndroidWebView.name()), as the page's script does once loaded. */
    protected static void runScript(WebView view, Document page) throws Exception {
        Object screen = shadowOf(view).getJavascriptInterface("AndroidWebView");
        Matcher call = Pattern.compile("AndroidWebView\\.(\\w+)\\(\\)").matcher(page.select("script").html());
        while (call.find()) {
            Method method = screen.getClass().getMethod(call.group(1));
            method.setAccessible(true);
            method.invoke(screen);
        }
    }

    /** Runs the main looper until the server's answer has shown (OkHttp answers on a thread of its own). */
    protected static void await(BooleanSupplier shown) throws InterruptedException {
        LoginScreens.waitFor(shown);
    }
}
