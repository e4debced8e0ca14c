/*
 * Drives the quit screen for the tenant's one house, opened with type "0" for check-out, "1" for
 * sublet and "2" for renewal, and checks what it sends to the server and what it shows. A sublet
 * application is recorded, then shown as pending in the application records and on the quit
 * screen. Check-out is refused while the house has unpaid bills and opens the agreement once they
 * are settled. The renewal button's visibility follows the house record's isRenewable, and the
 * button opens the renewal page.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuitActivityTest extends TenantScreens {

    /**
     * Opens the quit screen for one type and waits until the house row from the server is shown,
     * so callers can read row 0 at once.
     */
    private QuitActivity open(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuitActivity.class).putExtra("type", type);
        QuitActivity quit = open(QuitActivity.class, intent);
        await(() -> rows(quit.getWindow().getDecorView()) == 1);
        return quit;
    }

    @Test
    public void aSubletApplicationIsRecordedAndShownAsPending() throws Exception {
        QuitActivity quit = open("1");
        View house = row(quit.getWindow().getDecorView(), 0);
        assertEquals("甘井子万达两居", text(house, R.id.tv_name_house_list_item));
        assertEquals("申请转租", text(house, R.id.tv_apply_quit_item));
        // The screen finishes only after the server has accepted the application, so waiting for
        // isFinishing also waits for the request.
        house.findViewById(R.id.tv_apply_quit_item).performClick();
        await(quit::isFinishing);
        assertEquals("已提交申请，请等待审核", ShadowToast.getTextOfLatestToast());
        // The newest stored "apply" record must name house 11 and applyType "1", the sublet.
        JsonObject apply = last("apply");
        assertEquals("11", apply.get("houseId").getAsString());
        assertEquals("1", apply.get("applyType").getAsString());

        ApplyRecordHomeActivity records = open(ApplyRecordHomeActivity.class, null);
        records.findViewById(R.id.ll_sublet).performClick();
        // The sublet tab's fragment is added by the click, so the wait needs two fragments and one
        // row in the second.
        await(() -> records.getSupportFragmentManager().getFragments().size() == 2
                && rows(records.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        assertEquals("申请中", text(row(records.getSupportFragmentManager().getFragments().get(1).getView(), 0), R.id.tv_apply_state_item));

        // While it is pending the house takes no other application.
        assertEquals("申请中", text(row(open("0").getWindow().getDecorView(), 0), R.id.tv_apply_quit_item));
    }

    @Test
    public void checkOutWaitsForTheUnpaidBillsThenOpensTheAgreement() throws Exception {
        QuitActivity quit = open("0");
        View apply = row(quit.getWindow().getDecorView(), 0).findViewById(R.id.tv_apply_quit_item);
        apply.performClick();
        // The first attempt is refused with a toast because the house's bills are still unpaid.
        await(() -> "该房源暂不可退房，请联系平台".equals(ShadowToast.getTextOfLatestToast()));

        // Setting every stored bill's paymentStatus to "0" on the server lets the next attempt
        // through.
        for (JsonObject bill : server.records("bill"))
            bill.addProperty("paymentStatus", "0");
        apply.performClick();
        // The wait needs the dialog's sure button as well as the dialog itself, since the test
        // clicks that button next.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        // Confirming starts the agreement screen with type "5" and the house id.
        Intent next = shadowOf(quit).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("type"));
        assertEquals("11", next.getStringExtra("house_id"));
    }

    @Test
    public void aRenewableLeaseOffersTheRenewalPage() throws Exception {
        assertEquals(View.VISIBLE, row(open("2").getWindow().getDecorView(), 0).findViewById(R.id.tv_apply_quit_item).getVisibility());
        // The server's stored house object is changed in place, so the next opening reads
        // isRenewable "1" and hides the button.
        record("house", "sorceId", "11").addProperty("isRenewable", "1");
        assertEquals(View.GONE, row(open("2").getWindow().getDecorView(), 0).findViewById(R.id.tv_apply_quit_item).getVisibility());

        record("house", "sorceId", "11").addProperty("isRenewable", "0");
        // With isRenewable "0" the button shows the renewal label and starts the web screen with
        // type "21" and the house id.
        QuitActivity renew = open("2");
        View button = row(renew.getWindow().getDecorView(), 0).findViewById(R.id.tv_apply_quit_item);
        assertEquals("立即续租", ((android.widget.TextView) button).getText().toString());
        button.performClick();
        Intent next = shadowOf(renew).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("type"));
        assertEquals("11", next.getStringExtra("houseId"));
    }
}
