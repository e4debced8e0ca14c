/*
 * Checks that the service tab's apply entry refuses in two cases. Signed out, it asks the user to
 * log in. Signed in as member 3, who rents no house, it refuses the service and opens no screen.
 */
package com.ralbenor.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.MainActivity;
import com.ralbenor.app.activity.TabScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest extends TabScreens {

    @Test
    public void noServiceIsAppliedForWhenSignedOutOrWithoutAHouse() {
        MainActivity main = main();
        tab(main, R.id.tab_service);
        tap(main.findViewById(R.id.ll_apply_service));
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());

        // Signing in after main() still counts, since the entry checks on each tap.
        signIn("13800000003");
        tap(main.findViewById(R.id.ll_apply_service));
        assertEquals("您还未租房子，不能申请服务", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }
}
