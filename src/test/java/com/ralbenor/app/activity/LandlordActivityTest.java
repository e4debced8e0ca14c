package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandlordActivityTest {

    private static LandlordActivity open(String isLandlord, String idOnLandlord) {
        Intent intent = new Intent().putExtra("isLandlord", isLandlord).putExtra("idOnLandlord", idOnLandlord);
        return Robolectric.buildActivity(LandlordActivity.class, intent).setup().get();
    }

    @Test
    public void theCentreOpensTheLandlordsHousesAndTenants() {
        LandlordActivity centre = open("1", "0");
        centre.findViewById(R.id.ll_house_landlord).performClick();
        Intent houses = shadowOf(centre).getNextStartedActivity();
        assertEquals(RentedOutHouseActivity.class.getName(), houses.getComponent().getClassName());
        assertEquals("0", houses.getStringExtra("type"));
        centre.findViewById(R.id.ll_tenant_manager_landlord).performClick();
        assertEquals(TenantManagerActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberWhoIsNoLandlordOrHasNoHouseOnOfferIsTurnedAway() {
        LandlordActivity notALandlord = open("0", "0");
        notALandlord.findViewById(R.id.ll_bill_manager_landlord).performClick();
        assertEquals("您还不是房东", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notALandlord).getNextStartedActivity());

        LandlordActivity noHouseOnOffer = open("1", null);
        noHouseOnOffer.findViewById(R.id.ll_tenant_manager_landlord).performClick();
        assertEquals("您还不是上架房源的房东，没有权限进入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noHouseOnOffer).getNextStartedActivity());
    }
}
