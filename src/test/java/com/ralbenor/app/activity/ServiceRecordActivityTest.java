/*
 * Tests the tenant's service records, which are split over three tabs: applied, in service and
 * ended. The first test opens the screen from the service tab of MainActivity. It reads a row in
 * each tab, cancels the applied one, and checks that the server marks it and that it moves to the
 * ended tab, drawn in grey. The second test changes the record on the server after the list has
 * loaded. The cancel is then refused and the row stays.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceRecordActivityTest extends ServiceScreens {

    @Test
    public void theTenantsRecordsShowInTheirThreeStatesAndACancelledOneMovesToTheLast() throws Exception {
        // Signed in as the tenant 13800000002, opened through the record entry of the service tab.
        ServiceRecordActivity records = open(ServiceRecordActivity.class,
                openFromTab("13800000002", R.id.tab_service, R.id.ll_record_service, ServiceRecordActivity.class));
        View applied = tab(records, 0);
        await(() -> rows(applied) == 1);
        View row = row(applied, 0);
        assertEquals("服务项：水电维修", text(row, R.id.tv_name_service_item));
        assertEquals("服务类型：室内设施", text(row, R.id.tv_type_service_item));
        assertEquals("申请时间：2019-06-03 09:00:00", text(row, R.id.tv_time_service_item));
        // Only applied rows offer cancel; the in-service row hides it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_cancel_service_item).getVisibility());

        records.findViewById(R.id.ll_servicing_service_record).performClick();
        await(() -> tab(records, 1) != null && rows(tab(records, 1)) == 1);
        View inService = row(tab(records, 1), 0);
        assertEquals("服务项：楼道照明", text(inService, R.id.tv_name_service_item));
        assertEquals("服务类型：公共设施", text(inService, R.id.tv_type_service_item));
        assertEquals(View.GONE, inService.findViewById(R.id.tv_cancel_service_item).getVisibility());

        // Back on the first tab, the row view captured earlier is clicked to cancel.
        records.findViewById(R.id.ll_applying_service_record).performClick();
        row.findViewById(R.id.tv_cancel_service_item).performClick();
        await(() -> applied.findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // A cancelled application gets serverState 7 on the server, and the emptied tab hides its
        // list behind the empty view.
        assertEquals("7", record("serverApply", "serverApplyId", "71").get("serverState").getAsString());
        assertEquals(View.GONE, applied.findViewById(R.id.rv_public).getVisibility());

        records.findViewById(R.id.ll_service_service_record).performClick();
        await(() -> tab(records, 2) != null && rows(tab(records, 2)) == 1);
        View ended = row(tab(records, 2), 0);
        assertEquals("服务项：水电维修", text(ended, R.id.tv_name_service_item));
        // Ended rows draw their name in grey, #cccccc.
        assertEquals(Color.parseColor("#cccccc"), ((TextView) ended.findViewById(R.id.tv_name_service_item)).getCurrentTextColor());
    }

    @Test
    public void aServiceAlreadyStartedCannotBeCancelled() throws Exception {
        signInAs("13800000002");
        ServiceRecordActivity records = open(ServiceRecordActivity.class, null);
        View applied = tab(records, 0);
        await(() -> rows(applied) == 1);
        // The list already shows record 71 as cancellable, but its serverState is now 4, so the
        // cancel is refused with a toast.
        record("serverApply", "serverApplyId", "71").addProperty("serverState", "4");
        row(applied, 0).findViewById(R.id.tv_cancel_service_item).performClick();
        await(() -> "服务已开始，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the row in the applied list.
        assertEquals(1, rows(applied));
    }
}
