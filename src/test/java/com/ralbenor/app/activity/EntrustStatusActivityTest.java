/*
 * Checks that an entrusted house whose stored entrustStatus is set to "2" is listed with the
 * refusal state. It also checks that the row's reason view is visible and holds the stored reason.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntrustStatusActivityTest extends CrowdScreens {

    @Test
    public void eachEntrustedHouseShowsItsStateAndARefusalItsReason() throws Exception {
        // The status is changed on the server's record before the screen opens, so the first load
        // already sees it.
        server.records("host").get(0).addProperty("entrustStatus", "2");
        EntrustStatusActivity status = open(EntrustStatusActivity.class, null);
        RecyclerView list = status.findViewById(R.id.rv_public);
        await(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("人民路20号", text(row, R.id.tv_title_check_list_item));
        assertEquals("委托未通过", text(row, R.id.tv_status_item));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_content_item).getVisibility());
        assertEquals("两套房委托出租", text(row, R.id.tv_content_item));
    }
}
