/*
 * As the landlord set up by LandlordScreens, opens ApplyRecordActivity and checks its three tabs
 * in turn. Each tab has its own RecyclerView, picked by index. The test clicks the tab, waits
 * until its list holds one row from the stub server, then reads that row's texts.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyRecordActivityTest extends LandlordScreens {

    @Test
    public void theTabsListTheEntrustingRentGuaranteeAndPriceApplications() throws Exception {
        ApplyRecordActivity screen = open(ApplyRecordActivity.class, new Intent());
        // Index 0 is the first tab's list, which is shown when the screen opens.
        RecyclerView entrusting = list(screen, 0);
        await(() -> rows(entrusting) == 1);
        assertEquals("沙河口精装一居", text(row(entrusting, 0), R.id.tv_name_apply_entrust_item));
        assertEquals("申请中", text(row(entrusting, 0), R.id.tv_state_apply_entrust_item));

        // The guarantee list fills only after its tab is clicked, hence the wait that follows.
        screen.findViewById(R.id.ll_apply_protection).performClick();
        RecyclerView guarantee = list(screen, 1);
        await(() -> rows(guarantee) == 1);
        assertEquals("市南区海景三居", text(row(guarantee, 0), R.id.tv_name_apply_entrust_item));
        assertEquals("通过", text(row(guarantee, 0), R.id.tv_state_apply_entrust_item));

        screen.findViewById(R.id.ll_change_price).performClick();
        RecyclerView prices = list(screen, 2);
        await(() -> rows(prices) == 1);
        // Price applications reuse the row layout and show the adjusted price in its price field.
        assertEquals("调整后的价格：5000", text(row(prices, 0), R.id.tv_price_apply_entrust_item));
    }
}
