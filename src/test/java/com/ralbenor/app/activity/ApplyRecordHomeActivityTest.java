/*
 * As a tenant, checks ApplyRecordHomeActivity's two record tabs, each a fragment. The tests create
 * or edit apply records on the stub server over its API. They then sign the app in again and wait
 * for the fragment's list to hold the expected row. The first test follows an approved sublet to
 * the share chooser and checks the link the server issued. The second shows that records without
 * applyStatus still appear in both lists.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyRecordHomeActivityTest extends TenantScreens {

    @Test
    public void anApprovedSubletIsSharedWithTheServersLink() throws Exception {
        // The tenant's token, used to post the sublet application as that member.
        String tenant = signIn("13800000002").get("token").getAsString();
        post("addApply", tenant, "{\"memberId\":\"2\",\"houseId\":\"11\",\"applyType\":\"1\"}");
        // The stub server's newest apply record is the one just posted.
        String applyId = last("apply").get("applyId").getAsString();
        // Signing in as the landlord and confirming approves the sublet.
        post("confirmSublet", signIn("13800000001").get("token").getAsString(), "{\"applyId\":\"" + applyId + "\"}");
        // the app signs in again, as the test's sign-ins above ended its session
        signInTheApp();

        ApplyRecordHomeActivity records = open(ApplyRecordHomeActivity.class, null);
        records.findViewById(R.id.ll_sublet).performClick();
        // The sublet fragment exists only after its tab is clicked, so the wait needs two
        // fragments and then one row in the second.
        await(() -> records.getSupportFragmentManager().getFragments().size() == 2
                && rows(records.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        View sublet = row(records.getSupportFragmentManager().getFragments().get(1).getView(), 0);
        assertEquals("申请通过", text(sublet, R.id.tv_apply_state_item));
        assertEquals(View.VISIBLE, sublet.findViewById(R.id.tv_share_item).getVisibility());

        Thread.sleep(500);
        sublet.findViewById(R.id.tv_share_item).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(records).getNextStartedActivity()) != null);
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String shareId = last("share").get("shareId").getAsString();
        // The expected link joins the stub server's address, the id of the share record the click
        // created, and the apply id.
        assertEquals(server.url() + "/pages/share.html?shareId=" + shareId + "&rentTypeZhuanOrNor=2&applyId=" + applyId
                + "&requestKey=860000000000002", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("整租·甘井子万达两居"));
    }

    @Test
    public void recordsWithoutAnApplyStatusAreStillListed() throws Exception {
        // Gives the server's existing apply record 94 to member 2 and removes its status.
        JsonObject checkOut = record("apply", "applyId", "94");
        checkOut.addProperty("memberId", "2");
        checkOut.remove("applyStatus");
        post("addApply", signIn("13800000002").get("token").getAsString(), "{\"memberId\":\"2\",\"houseId\":\"11\",\"applyType\":\"1\"}");
        // The new sublet record also loses its status, so both lists are tested without one.
        last("apply").remove("applyStatus");
        signInTheApp();

        ApplyRecordHomeActivity records = open(ApplyRecordHomeActivity.class, null);
        // The first fragment is the list shown on open.
        View checkOuts = records.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(checkOuts) == 1);
        assertEquals("中山区合租主卧", text(row(checkOuts, 0), R.id.tv_name_house_list_item));
        records.findViewById(R.id.ll_sublet).performClick();
        await(() -> records.getSupportFragmentManager().getFragments().size() == 2
                && rows(records.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        assertEquals("甘井子万达两居", text(row(records.getSupportFragmentManager().getFragments().get(1).getView(), 0),
                R.id.tv_name_house_list_item));
    }
}
