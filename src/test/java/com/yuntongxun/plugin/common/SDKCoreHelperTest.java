package com.yuntongxun.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Log-in and log-out as the app's screens do them, heard through the broadcast they listen to. */
@RunWith(RobolectricTestRunner.class)
public class SDKCoreHelperTest {

    private final List<Intent> received = new ArrayList<>();

    @Before
    public void listen() {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(SDKCoreHelper.ACTION_SDK_CONNECT));
    }

    private Intent login(String userId) {
        ClientUser.UserBuilder builder = new ClientUser.UserBuilder(userId, "Wang");
        builder.setAppKey("app-key");
        builder.setAppToken("app-token");
        builder.setPwd("");
        SDKCoreHelper.login(builder.build(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return received.get(received.size() - 1);
    }

    @Test
    public void loginReachesTheSuccessBroadcastAndKeepsTheUser() {
        Intent last = login("13900000001");

        assertTrue(SDKCoreHelper.isLoginSuccess(last));
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        assertEquals("13900000001", AppMgr.getClientUser().getUserId());
        assertEquals("app-key", AppMgr.getClientUser().getAppKey());
        assertEquals("13900000001", ECDevice.getUserId());
    }

    @Test
    public void loginWithoutAnIdIsReportedAsFailed() {
        Intent last = login("");

        assertFalse(SDKCoreHelper.isLoginSuccess(last));
        assertEquals(ECError.INVALID_ARGUMENT, last.getIntExtra("error", 0));
    }

    @Test
    public void logoutForgetsTheUser() {
        login("13900000002");

        SDKCoreHelper.logout();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppMgr.getClientUser());
        assertEquals("", AppMgr.getUserId());
        assertNull(ECDevice.getUserId());
        assertFalse(SDKCoreHelper.isLoginSuccess(received.get(received.size() - 1)));
    }
}
