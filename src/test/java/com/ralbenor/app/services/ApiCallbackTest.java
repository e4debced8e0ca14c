/*
 * Sends real requests from ApiClientFactory through ApiCallback to a local server whose URL is put
 * in the rest.cdn system property before each test. Each test enqueues one call. The callback and
 * the EventBus subscriber append whatever they receive to results, and waitFor keeps polling until
 * something arrives. The three cases are an answer with code 200, an answer after which the stored
 * user must be cleared and a QuitEvent posted, and a connection to a server that has already been
 * stopped.
 */
package com.ralbenor.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.QuitEvent;
import com.ralbenor.app.model.request.LoginRequestModel;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.response.MyInfoResponseModel;
import com.ralbenor.app.model.response.RegisterResponseModel;
import com.ralbenor.app.stub.RentalServer;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's requests as ApiClientFactory builds them and ApiCallback answers them, against the
 * rental server's stand-in on loopback (the rest.cdn setting).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * A new server for each test. It is started in start and stopped in stop, and the
     * failed-connection test stops it early.
     */
    private RentalServer server;
    private Activity activity;
    /**
     * One sink for both callback outcomes and posted QuitEvents, in order of arrival. Every test
     * reads element 0, so the first arrival decides the assertion.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = RentalServer.start(0);
        // Set only after the server is running, because its URL is known only then. It must be in
        // place before any ApiClientFactory.Build call in the tests.
        System.setProperty("rest.cdn", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants phone-state access and gives the shadow TelephonyManager a fixed device id, so
        // any read of that id during a request gets a permitted, known value.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("test-device");
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so that later tests in the same JVM do not pick up the URL of a stopped server.
        System.clearProperty("rest.cdn");
    }

    /**
     * Receives events only while this instance is registered, which the 4001 test does around its
     * call.
     */
    @Subscribe
    public void onEvent(QuitEvent event) {
        results.add(event);
    }

    /**
     * One generic factory serves every response type. A success appends the response itself, and a
     * failure appends the string "fail", which is how the tests tell the two apart.
     */
    private <T> ApiCallback<T> callback() {
        return new ApiCallback<T>(activity, null, new DialogUtil(activity)) {
            @Override
            public void onSuccess(T response) {
                results.add(response);
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        };
    }

    /**
     * Polls at most 100 times at 50 ms each, about 5 seconds. On timeout it returns without
     * failing, so a missing answer shows up later as an IndexOutOfBoundsException at
     * results.get(0).
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; !done.getAsBoolean() && tries < 100; tries++) {
            Thread.sleep(50);
            // Work posted to the main thread runs under Robolectric only when the main looper is
            // idled, so each round drains it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anAnswerWithCode200ReachesOnSuccess() throws Exception {
        DialogUtil dialog = new DialogUtil(activity);
        ApiClientFactory.Build(activity, Service.class, dialog)
                .login(new LoginRequestModel("13800000002", "123456")).enqueue(callback());
        waitFor(() -> !results.isEmpty());
        // The cast succeeds only if the success response came first. A "fail" entry would throw
        // ClassCastException here.
        RegisterResponseModel answer = (RegisterResponseModel) results.get(0);
        assertEquals("13800000002", answer.member.memberPhone);
        assertEquals("2", answer.memberInfoid);
    }

    @Test
    public void code4001ClearsTheStoredUserAndPostsQuitEvent() throws Exception {
        // Seeds the token and user id that the test later expects to be removed.
        SharedPreferencesUtil.saveString(activity, "token", "no-longer-known");
        SharedPreferencesUtil.saveString(activity, "user_id", "2");
        // Registers before the call is enqueued so the QuitEvent cannot be missed. Unregisters
        // after the wait so this instance does not stay subscribed into other tests.
        EventBus.getDefault().register(this);
        ApiClientFactory.Build(activity, Service.class, null)
                .getMyInfo(new MyInfoRequestModel("2")).enqueue(this.<MyInfoResponseModel>callback());
        waitFor(() -> !results.isEmpty());
        EventBus.getDefault().unregister(this);
        assertTrue(results.get(0) instanceof QuitEvent);
        assertNull(SharedPreferencesUtil.getStringValue(activity, "token", null));
        assertNull(SharedPreferencesUtil.getStringValue(activity, "user_id", null));
    }

    @Test
    public void aFailedConnectionShowsTheServiceError() throws Exception {
        // The server is stopped before the call is made, so the connection fails and onFail is
        // reached instead of onSuccess.
        server.stop();
        ApiClientFactory.Build(activity, Service.class, null)
                .login(new LoginRequestModel("13800000002", "123456")).enqueue(callback());
        waitFor(() -> !results.isEmpty());
        assertEquals("fail", results.get(0));
        // Besides onFail, the user-facing error toast is expected to carry the error_service text.
        assertEquals(activity.getString(R.string.error_service), ShadowToast.getTextOfLatestToast());
    }
}
