package com.ralbenor.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Before;

/**
 * The tenant's screens run against the rental server's stand-in on loopback, signed in as the
 * seed's tenant (member 2, who rents house 11).
 */
public abstract class TenantScreens extends ServerScreens {

    @Before
    public void startTheServer() throws Exception {
        startTheServer("860000000000002");
        signInTheApp();
    }

    /** Signs the tenant in and keeps the session where the app reads it, as its log-in does. */
    protected void signInTheApp() throws Exception {
        signInAs("13800000002");
    }

    /** Signs a seed member in at the server as the app does (each member's password is 123456). */
    protected JsonObject signIn(String mobile) throws Exception {
        return login(mobile);
    }

    /** What another member does at the server (e.g. the landlord's answer), over plain HTTP. */
    protected JsonObject post(String path, String token, String body) throws Exception {
        return postAs(token, path, body);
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
        return rows((RecyclerView) root.findViewById(R.id.rv_public));
    }

    /** The view of a row of the list under root, laid out as on a phone's screen. */
    protected static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(R.id.rv_public), position);
    }
}
