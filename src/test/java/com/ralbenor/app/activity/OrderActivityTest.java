/*
 * Tests the tenant's orders screen, whose tabs hold waiting and finished order lists as fragments.
 * One test cancels the only waiting order through the confirm dialog and checks that it leaves
 * both the list and the server's order records. The other edits two order records before opening
 * the screen. It shows that a paid earnest hides the earnest pay and cancel buttons, and that a
 * sublet order is paid on the contract page.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends TenantScreens {

    @Test
    public void anUnpaidOrderIsCancelledAndLeavesTheList() throws Exception {
        OrderActivity orders = open(OrderActivity.class, null);
        View waiting = orders.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(waiting) == 1);
        View order = row(waiting, 0);
        assertEquals("总金额： 3800元", text(order, R.id.tv_total_wait_order_item));
        assertEquals("待交金额： 0元", text(order, R.id.tv_wait_wait_order_item));

        order.findViewById(R.id.btn_cancel_deposit_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        // After the cancel the waiting list is empty, so its empty view becomes visible.
        await(() -> waiting.findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // Order 32 must be gone from the server's records, not only from the list.
        assertTrue(server.records("order").stream().noneMatch(o -> o.get("rentOrderId").getAsString().equals("32")));

        orders.findViewById(R.id.ll_ordered).performClick();
        await(() -> orders.getSupportFragmentManager().getFragments().size() == 2
                && rows(orders.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        assertEquals("已交金额： 5400元", text(row(orders.getSupportFragmentManager().getFragments().get(1).getView(), 0),
                R.id.tv_wait_wait_order_item));
    }

    @Test
    public void aPaidEarnestCannotBeCancelledAndASubletOrderIsPaidOnItsOwnPage() throws Exception {
        // payState "1" with earnestPayState "2" makes order 31 an order whose earnest is already
        // paid.
        JsonObject paidEarnest = record("order", "rentOrderId", "31");
        paidEarnest.addProperty("payState", "1");
        paidEarnest.addProperty("earnestPayState", "2");
        JsonObject sublet = record("order", "rentOrderId", "32");
        // orderType "2" marks order 32 as a sublet, and its applyId 77 is what the pay intent
        // carries as houseId.
        sublet.addProperty("orderType", "2");
        sublet.addProperty("applyId", "77");
        OrderActivity orders = open(OrderActivity.class, null);
        View waiting = orders.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(waiting) == 2);
        // Row 0 is order 31, with both its earnest pay and cancel buttons gone; for row 1 only the
        // earnest pay button is checked as gone.
        assertEquals(View.GONE, row(waiting, 0).findViewById(R.id.btn_pay_deposit_item).getVisibility());
        assertEquals(View.GONE, row(waiting, 0).findViewById(R.id.btn_cancel_deposit_item).getVisibility());
        assertEquals(View.GONE, row(waiting, 1).findViewById(R.id.btn_pay_deposit_item).getVisibility());

        row(waiting, 1).findViewById(R.id.btn_pay_item).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(ContractWebActivity.class.getName(), pay.getComponent().getClassName());
        // The sublet payment page is expected to start with type "29" and orderId "32".
        assertEquals("29", pay.getStringExtra("type"));
        assertEquals("77", pay.getStringExtra("houseId"));
        assertEquals("32", pay.getStringExtra("orderId"));
    }
}
