package com.ralbenor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The landlord's screens run against the rental server's stand-in on loopback, signed in as the
 * seed's landlord, member 1.
 */
public abstract class LandlordScreens extends ServerScreens {

    static {
        // Retrofit answers on the main thread where the VM is Android's, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startTheServerAndSignIn() throws Exception {
        startTheServer("860000000000001");
        signInAs("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, Constants.LOGIN_STATE, Constants.LOGIN_STATE_TRUE);
    }

    /** A path of the server asked over plain HTTP with a member's token, as the app asks it. */
    protected JsonObject post(String token, String path, String body) throws Exception {
        return postAs(token, path, body);
    }

    /** The screen that the given one started last, started in its turn. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return open(type, intent);
    }

    /** The list of the tab that a screen added as its index-th fragment. */
    protected static RecyclerView list(AppCompatActivity screen, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.rv_public);
    }
}
