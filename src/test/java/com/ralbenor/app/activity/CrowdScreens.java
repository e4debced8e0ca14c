package com.ralbenor.app.activity;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;

/**
 * The crowdsourcing screens run against the rental server's stand-in on loopback, signed in as the
 * seed's crowd member (member 3, referral code R3) unless a test signs in as another.
 */
public abstract class CrowdScreens extends ServerScreens {
    protected String token;

    @Before
    public void startTheServerAndSignIn() throws Exception {
        startTheServer("860000000000011");
        signIn("13800000003");
    }

    /** Signs in as the member with this phone, as the log-in screen leaves it stored. */
    protected void signIn(String phone) throws Exception {
        token = signInAs(phone).get("token").getAsString();
    }

    /** A path of the server asked over plain HTTP as the signed-in member. */
    protected JsonObject post(String path, String body) throws Exception {
        return postAs(token, path, body);
    }

    /** A tap as a person gives it: the screens ignore a second tap within half a second of the last. */
    protected static void tap(View view) {
        clickOnce(view);
    }
}
