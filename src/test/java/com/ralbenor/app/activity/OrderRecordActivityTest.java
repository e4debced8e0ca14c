/*
 * Checks the order record screen after two house shares are posted for member 3. The valid tab,
 * the frame's first child, must list only the house still to let, with its price, the 500 yuan
 * amount and the referral code. Clicking the invalid tab adds its view as the frame's second child
 * and hides the first. That second list must hold the house already let.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest extends CrowdScreens {

    @Test
    public void theSharesOfHousesStillToLetAreValidAndOfLetOnesInvalid() throws Exception {
        post("addHouseShare", "{\"houseId\":\"12\",\"memberId\":\"3\",\"monthlyPay\":\"1800\",\"shareType\":\"1\"}");
        post("addHouseShare", "{\"houseId\":\"11\",\"memberId\":\"3\",\"monthlyPay\":\"2600\",\"shareType\":\"1\"}");
        OrderRecordActivity records = open(OrderRecordActivity.class, null);
        ViewGroup tabs = records.findViewById(R.id.frame_order_record);
        RecyclerView valid = tabs.getChildAt(0).findViewById(R.id.rv_public);
        // The list is filled from the server's answer on another thread, so the test runs the main
        // looper until the row is there.
        await(() -> rows(valid) == 1);
        View share = row(valid, 0);
        assertEquals("沙河口精装一居", text(share, R.id.tv_name_valid_order_item));
        assertEquals("1800元", text(share, R.id.tv_price_valid_order_item));
        assertEquals("500元", text(share, R.id.tv_money_valid_order_item));
        assertEquals("推荐码：R3", text(share, R.id.tv_code_valid_order_item));

        records.findViewById(R.id.ll_invalid_order).performClick();
        // The invalid tab's view is created by the click, so the frame has a second child only
        // after it.
        await(() -> tabs.getChildCount() == 2);
        RecyclerView invalid = tabs.getChildAt(1).findViewById(R.id.rv_public);
        await(() -> rows(invalid) == 1);
        assertEquals("甘井子万达两居", text(row(invalid, 0), R.id.tv_name_valid_order_item));
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
    }
}
