/*
 * Checks the landlord's review of tenant applications. The tenant of house 11 files a check-out or
 * sublet through the server's API, then the landlord confirms it from the tenant management
 * screen. A confirmed check-out removes the tenant from the house and moves the application to the
 * done tab. A confirmed sublet keeps the tenant and leaves an approved sublet record.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RentActivityTest extends LandlordScreens {

    /** The tenant of house 11, member 2, applies to check out ("0") or to sublet ("1"). */
    private void tenantApplies(String applyType) throws Exception {
        // The tenant logs in separately and files with its own token, so the landlord's session
        // kept by the app stays in place.
        String token = post(null, "login", "{\"mobile\":\"13800000002\",\"password\":\"123456\"}").get("token").getAsString();
        post(token, "addApply", "{\"memberId\":\"2\",\"houseId\":\"11\",\"applyType\":\"" + applyType + "\"}");
    }

    private JsonObject house11() {
        // get() throws when no stored house has sorceId 11.
        return server.records("house").stream().filter(h -> h.get("sorceId").getAsString().equals("11")).findFirst().get();
    }

    /** From the tenant management screen to the applications of one kind, confirming the first. */
    private RentActivity confirmFirst(int entry) throws Exception {
        TenantManagerActivity tenants = open(TenantManagerActivity.class, new Intent());
        tenants.findViewById(entry).performClick();
        RentActivity screen = next(tenants, RentActivity.class);
        RecyclerView applications = list(screen, 0);
        // The applications arrive from the server on another thread; the wait runs the looper
        // until the one row shows.
        await(() -> rows(applications) == 1);
        assertEquals("租客：李明", text(row(applications, 0), R.id.tv_renter_apply_rent_item));
        // Pulled for more at its end, the list keeps its one row.
        loadMore(applications);
        assertEquals(1, rows(applications));
        row(applications, 0).findViewById(R.id.tv_sure_apply_rent_item).performClick();
        // After confirming, the first tab's list is emptied and its no-list view shows, and only
        // then is the toast checked.
        await(() -> screen.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        return screen;
    }

    @Test
    public void aConfirmedCheckOutEndsTheTenancyAndMovesToTheDoneTab() throws Exception {
        tenantApplies("0");
        RentActivity screen = confirmFirst(R.id.ll_rent_withdrawal_tenant_manager);
        // The server drops tenantId from house 11 once the check-out is confirmed.
        assertFalse(house11().has("tenantId"));

        screen.findViewById(R.id.ll_evaluated).performClick();
        RecyclerView done = list(screen, 1);
        // The done tab lists two applications; the confirmed one is second and offers no confirm
        // button.
        await(() -> rows(done) == 2);
        assertEquals("甘井子万达两居", text(row(done, 1), R.id.tv_name_apply_rent_item));
        assertEquals(View.GONE, row(done, 1).findViewById(R.id.tv_sure_apply_rent_item).getVisibility());
    }

    @Test
    public void aConfirmedSubletKeepsTheTenantUntilTheNextOneComes() throws Exception {
        tenantApplies("1");
        confirmFirst(R.id.ll_sublet_tenant_manager);
        // Member 2 stays the tenant of house 11, and a sublet application with applyStatus "1" is
        // stored.
        assertEquals("2", house11().get("tenantId").getAsString());
        assertTrue(server.records("apply").stream().anyMatch(a -> a.get("applyType").getAsString().equals("1")
                && a.get("applyStatus").getAsString().equals("1")));
    }
}
