/*
 * Checks the landlord centre: reaching it from the mine tab of the main screen as the signed-in
 * landlord and opening its houses and tenant screens. It also checks the toasts shown to a member
 * who is no landlord or has no house on offer. next asserts each started screen's class before
 * opening it.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandlordActivityTest extends LandlordScreens {

    @Test
    public void theMineTabOpensTheLandlordsCentreWithItsHousesAndTenants() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_my).performClick();
        // The mine tab is awaited until the landlord's name has loaded, so the centre is opened
        // with the member's data in place.
        await(() -> "王房东".equals(((TextView) main.findViewById(R.id.tv_name_my)).getText().toString()));
        clickOnce(main.findViewById(R.id.tv_landlord_my));
        LandlordActivity centre = next(main, LandlordActivity.class);

        centre.findViewById(R.id.ll_house_landlord).performClick();
        // list idles the main looper before reading the first fragment's list, which should hold
        // the landlord's one house.
        RecyclerView houses = list(next(centre, RentedOutHouseActivity.class), 0);
        await(() -> rows(houses) == 1);
        centre.findViewById(R.id.ll_tenant_manager_landlord).performClick();
        next(centre, TenantManagerActivity.class);
    }

    /** The home tab logs the member in to chat; the log-in ends with the test. */
    @After
    public void logOutOfChat() {
        // Screens are closed before the chat log-out, and the SDK is uninitialized, so the next
        // test starts without a chat session.
        closeScreens();
        SDKCoreHelper.logout();
        ECDevice.unInitialize();
    }

    @Test
    public void aMemberWhoIsNoLandlordOrHasNoHouseOnOfferIsTurnedAway() {
        // isLandlord "0" turns away bill management; isLandlord "1" with no idOnLandlord turns
        // away tenant management. Each case also checks that no screen started.
        LandlordActivity notALandlord = open(LandlordActivity.class,
                new Intent().putExtra("isLandlord", "0").putExtra("idOnLandlord", "0"));
        notALandlord.findViewById(R.id.ll_bill_manager_landlord).performClick();
        assertEquals("您还不是房东", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notALandlord).getNextStartedActivity());

        LandlordActivity noHouseOnOffer = open(LandlordActivity.class, new Intent().putExtra("isLandlord", "1"));
        noHouseOnOffer.findViewById(R.id.ll_tenant_manager_landlord).performClick();
        assertEquals("您还不是上架房源的房东，没有权限进入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noHouseOnOffer).getNextStartedActivity());
    }
}
