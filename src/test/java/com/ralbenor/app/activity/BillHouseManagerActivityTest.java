/*
 * Drives the landlord's bill screens in Robolectric against the test server's records and checks
 * the text each list row shows. The first test goes from the house list through the choice screen
 * to the rent bills, current and past, and then to the meter balance. The second test edits a
 * server record so that a balance is owed, follows the row's pay link, and checks that the link is
 * gone on return. Lists fill asynchronously, so each read first waits for a row count.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillHouseManagerActivityTest extends LandlordScreens {

    @Test
    public void aLetHouseLeadsToItsRentBillsAndItsMeterBalance() throws Exception {
        BillHouseManagerActivity houses = open(BillHouseManagerActivity.class, new Intent());
        RecyclerView houseList = houses.findViewById(R.id.rv_public);
        await(() -> rows(houseList) == 1);
        assertEquals("租客：李明", text(row(houseList, 0), R.id.tv_renter_bill_house_item));
        assertEquals("合同截止日期：2030-06-30", text(row(houseList, 0), R.id.tv_date_bill_house_item));

        row(houseList, 0).performClick();
        // The choice screen stays open under the bill screen, so the balance entry further down is
        // tapped on this same instance.
        ChooseBillActivity choose = next(houses, ChooseBillActivity.class);
        choose.findViewById(R.id.ll_rent_bill).performClick();
        BillManagerActivity bills = next(choose, BillManagerActivity.class);
        // The bill screen holds two lists: index 0 holds current bills, and index 1 holds past
        // ones once the invalid-bill tab has been tapped.
        RecyclerView current = list(bills, 0);
        await(() -> rows(current) == 2);
        assertEquals("租约账单  第2/12期", text(row(current, 0), R.id.tv_bill_bill_manager_item));
        assertEquals("本期租金：2600元 (已交租)", text(row(current, 0), R.id.tv_rent_bill_manager_item));
        assertEquals("本期租金：2600元 (未交租)", text(row(current, 1), R.id.tv_rent_bill_manager_item));
        bills.findViewById(R.id.ll_invalid_bill).performClick();
        RecyclerView past = list(bills, 1);
        await(() -> rows(past) == 1);
        assertEquals("本期租金：2500元 (已交租)", text(row(past, 0), R.id.tv_rent_bill_manager_item));

        choose.findViewById(R.id.ll_balance_bill).performClick();
        BalanceBillActivity balance = next(choose, BalanceBillActivity.class);
        RecyclerView balanceList = balance.findViewById(R.id.rv_public);
        await(() -> rows(balanceList) == 1);
        assertEquals("使用金额：86.50元", text(row(balanceList, 0), R.id.tv_rent_item));
        assertEquals("应返金额：113.50元", text(row(balanceList, 0), R.id.tv_charge_item));
    }

    @Test
    public void aBalanceTheLandlordOwesIsPaidThroughThePayPageAndThenNoLongerOffered() throws Exception {
        JsonObject owed = server.records("ownerMeterBill").get(0);
        // Changing returnStatue on the stored record before the screen opens makes the row show an
        // amount payable instead of one to be returned.
        owed.addProperty("returnStatue", "0");
        BalanceBillActivity balance = open(BalanceBillActivity.class, new Intent().putExtra("houseId", "11"));
        RecyclerView balanceList = balance.findViewById(R.id.rv_public);
        await(() -> rows(balanceList) == 1);
        assertEquals("应付金额：113.50元", text(row(balanceList, 0), R.id.tv_charge_item));
        row(balanceList, 0).findViewById(R.id.tv_payment_state_item).performClick();
        WebViewActivity pay = next(balance, WebViewActivity.class);
        assertEquals("62", pay.getIntent().getStringExtra("billId"));

        // paymentStatus is changed before leaving the pay page, so the pay view can only turn GONE
        // if the balance screen reads the record again after the back press.
        owed.addProperty("paymentStatus", "0");
        pay.onBackPressed();
        await(() -> row(balanceList, 0).findViewById(R.id.tv_payment_state_item).getVisibility() == View.GONE);
    }
}
