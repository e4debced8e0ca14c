package com.ralbenor.app.activity;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The house screens run against the rental server's stand-in on loopback, on a phone whose device
 * id keys the search history, signed in as the seed's member 2.
 */
public abstract class HouseScreens extends ServerScreens {
    protected static final String DEVICE_ID = "860000000000007";
    /** The signed-in member's token. */
    protected String token;

    @Before
    public void startTheServerAndSignIn() throws Exception {
        startTheServer(DEVICE_ID);
        token = signInAs("13800000002").get("token").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, Constants.LOGIN_STATE, Constants.LOGIN_STATE_TRUE);
        // A tap at the end of the test before may still hold the app's guard against double taps
        // (Constants.isFastDoubleClick, half a second).
        Thread.sleep(500);
    }

    /** A path of the server asked over plain HTTP as the signed-in member, as the app asks it. */
    protected String ask(String path, String body) throws Exception {
        return ask(token, path, body);
    }

    protected JsonObject post(String path, String body) throws Exception {
        return postAs(token, path, body);
    }
}
