/*
 * Tests the tenant's bill screen, whose rent, service and settlement tabs are fragments added one
 * by one as each tab is first opened. The tests read the fragment manager's list by index, so rent
 * is at 0 and each later tab takes the next index in the order it was opened. Some tests edit the
 * test server's bill records before opening the screen, to cover unpaid bills, a blocked payment
 * and a refund. Another test checks that recreating the screen does not attach a second rent
 * fragment.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest extends TenantScreens {

    @Test
    public void theTabsListTheTenantsRentServiceAndSettlementBills() throws Exception {
        MyBillActivity bills = open(MyBillActivity.class, null);
        // Only the rent fragment exists at first; the others are added when their tabs are
        // clicked.
        List<Fragment> tabs = bills.getSupportFragmentManager().getFragments();
        View rent = tabs.get(0).getView();
        await(() -> rows(rent) == 2);
        assertEquals("本期房租：2600元", text(row(rent, 0), R.id.tv_now_rent_item));
        assertEquals("已支付", text(row(rent, 0), R.id.tv_payment_state_item));
        assertEquals("已违约", text(row(rent, 1), R.id.tv_payment_state_item));

        bills.findViewById(R.id.ll_service_bill).performClick();
        // The wait covers both the new fragment and its single row, because the fragment is
        // attached before its list loads.
        await(() -> bills.getSupportFragmentManager().getFragments().size() == 2
                && rows(bills.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        View service = bills.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("服务项：保洁", text(row(service, 0), R.id.tv_rent_item));
        assertEquals("维修费用：50元", text(row(service, 0), R.id.tv_now_rent_item));

        bills.findViewById(R.id.ll_balance_bill).performClick();
        await(() -> bills.getSupportFragmentManager().getFragments().size() == 3
                && rows(bills.getSupportFragmentManager().getFragments().get(2).getView()) == 1);
        View balance = bills.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals("甘井子万达两居", text(row(balance, 0), R.id.tv_name_item));
        assertEquals("已支付", text(row(balance, 0), R.id.tv_payment_state_item));
    }

    @Test
    public void aRecreatedScreenShowsTheRentBillsOnce() throws Exception {
        ActivityController<MyBillActivity> controller = Robolectric.buildActivity(MyBillActivity.class).setup();
        // Both rent rows must have loaded before the recreate, so recreation is tested on a screen
        // that is already filled.
        await(() -> rows(controller.get().getSupportFragmentManager().getFragments().get(0).getView()) == 2);
        controller.recreate();
        MyBillActivity bills = controller.get();
        await(() -> rows(bills.getSupportFragmentManager().getFragments().get(0).getView()) == 2);
        // After the recreate exactly one fragment must be attached; a count of 2 would mean the
        // restored fragment and a new one both hold rent bills.
        assertEquals(1, bills.getSupportFragmentManager().getFragments().size());
        controller.close();
    }

    @Test
    public void onlyABillWhoseInstalmentBeforeIsPaidIsPaidOnItsPageAndARefundIsNotPayable() throws Exception {
        // Every bill is marked unpaid and not defaulted, so the only remaining difference is the
        // prstate set on bill 41 next.
        for (JsonObject bill : server.records("bill")) {
            bill.addProperty("paymentStatus", "1");
            bill.addProperty("defaultState", "1");
        }
        // prstate "0" on bill 41 blocks its payment with the previous-instalment toast, while bill
        // 42 stays payable.
        record("bill", "billId", "41").addProperty("prstate", "0");
        // returnType "1" makes meter bill 61 a refund, shown with its amount and with the payment
        // state view gone.
        record("meterBill", "meterBillId", "61").addProperty("returnType", "1");
        MyBillActivity bills = open(MyBillActivity.class, null);
        View rent = bills.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(rent) == 2);
        assertEquals("未支付", text(row(rent, 0), R.id.tv_payment_state_item));
        row(rent, 0).findViewById(R.id.tv_payment_state_item).performClick();
        assertEquals("您上一期账单还未支付", ShadowToast.getTextOfLatestToast());
        row(rent, 1).findViewById(R.id.tv_payment_state_item).performClick();
        Intent pay = shadowOf(bills).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("42", pay.getStringExtra("billId"));
        // A rent bill paid on the web page is expected to carry payType "6" and its own billId,
        // here 42.
        assertEquals("6", pay.getStringExtra("payType"));
        WebViewActivity page = open(WebViewActivity.class, pay);
        WebView web = page.findViewById(R.id.web_view);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Submitting the loaded page marks bill 42 paid on the server; ll_return closes the page,
        // and the list's row 1 is then expected to show the paid state.
        submit(shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.ll_return).performClick();
        await(() -> text(row(rent, 1), R.id.tv_payment_state_item).equals("已支付"));

        bills.findViewById(R.id.ll_balance_bill).performClick();
        await(() -> bills.getSupportFragmentManager().getFragments().size() == 2
                && rows(bills.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        // Here the settlement tab is the second fragment opened, so it sits at index 1, not at 2
        // as in the first test.
        View refund = row(bills.getSupportFragmentManager().getFragments().get(1).getView(), 0);
        assertEquals("应返金额：86.50元", text(refund, R.id.tv_now_rent_item));
        assertEquals(View.GONE, refund.findViewById(R.id.tv_payment_state_item).getVisibility());
    }
}
