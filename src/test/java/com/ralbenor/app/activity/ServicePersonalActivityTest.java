/*
 * Tests the service staff's work screen, where a staff member's jobs are split over three tabs by
 * state. Each test signs in as the staff member 13800000004 and opens the screen from the "my" tab
 * of MainActivity, as the app does. Setup then waits until the first tab lists its one job. The
 * tests check each tab's rows and the detail screen. They also send a receipt and check the
 * server's records and the tabs afterwards. The last test checks how the list reloads after a
 * second page has been loaded.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicePersonalActivityTest extends ServiceScreens {
    private ServicePersonalActivity work;

    @Before
    public void openTheStaffsWork() throws Exception {
        // openFromTab signs in, taps the entry until MainActivity starts this screen, and returns
        // that intent for open to launch.
        work = open(ServicePersonalActivity.class,
                openFromTab("13800000004", R.id.tab_my, R.id.tv_service_personal_my, ServicePersonalActivity.class));
        // The rows come from the server, so each test starts only once the first tab has loaded
        // its single job.
        await(() -> rows(tab(work, 0)) == 1);
    }

    @Test
    public void theStaffSeesItsWorkByStateAndItsDetail() throws Exception {
        View toAccept = row(tab(work, 0), 0);
        assertEquals("租客姓名：李明", text(toAccept, R.id.tv_name_service_personal_item));
        assertEquals("租客电话：13800000002", text(toAccept, R.id.tv_mobile_service_personal_item));
        assertEquals("租客地址：大连市甘井子区华北路8号2单元502", text(toAccept, R.id.tv_address_service_personal_item));
        // The receipt button is shown on rows in the first tab; the third tab's rows hide it.
        assertEquals(View.VISIBLE, toAccept.findViewById(R.id.tv_receipt_service_personal_item).getVisibility());

        toAccept.findViewById(R.id.tv_detail_service_personal_item).performClick();
        // Robolectric records the started intent without launching it, so the detail screen is
        // opened from that intent by hand.
        Intent opened = shadowOf(work).getNextStartedActivity();
        ServiceDetailActivity detail = open(ServiceDetailActivity.class, opened);
        assertEquals("服务类型：室内设施", text(detail, R.id.tv_type_service_detail));
        assertEquals("服务项：水电维修", text(detail, R.id.tv_project_service_detail));
        assertEquals("故障描述：卫生间水龙头漏水", text(detail, R.id.tv_des_service_detail));

        work.findViewById(R.id.ll_servicing_service_record).performClick();
        // Tab fragments exist only once their tab is first opened, and tab() indexes them in
        // opening order, so the null check guards the wait until the click has created it.
        await(() -> tab(work, 1) != null && tab(work, 1).findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.ll_service_service_record).performClick();
        await(() -> tab(work, 2) != null && rows(tab(work, 2)) == 1);
        View toArrange = row(tab(work, 2), 0);
        assertEquals("租客地址：大连市甘井子区华北路8号2单元502", text(toArrange, R.id.tv_address_service_personal_item));
        // This is the same job, by address, shown again in the third tab, where it can't be
        // receipted.
        assertEquals(View.GONE, toArrange.findViewById(R.id.tv_receipt_service_personal_item).getVisibility());
    }

    @Test
    public void theStaffSendsAReceiptWithPriceAndPhotoAndTheServiceMovesToTheNextTab() throws Exception {
        row(tab(work, 0), 0).findViewById(R.id.tv_receipt_service_personal_item).performClick();
        Intent opened = shadowOf(work).getNextStartedActivity();
        ServiceReceiptActivity receipt = open(ServiceReceiptActivity.class, opened);
        // The receipt screen fills its fields from a server answer, so the test waits on the
        // project text before reading the rest.
        await(() -> text(receipt, R.id.tv_project_service_receipt).equals("服务项目：水电维修"));
        assertEquals("租客姓名：李明", text(receipt, R.id.tv_name_service_receipt));
        assertEquals("申请时间：2019-06-03 09:00:00", text(receipt, R.id.tv_time_service_receipt));

        receipt.findViewById(R.id.btn_commit_service_receipt).performClick();
        assertEquals("价钱或图片不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) receipt.findViewById(R.id.et_price_service_receipt)).setText("80");
        receipt.findViewById(R.id.btn_commit_service_receipt).performClick();
        // A price alone is not enough: commit stays refused until a photo is added too.
        assertEquals("价钱或图片不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) receipt.findViewById(R.id.et_remark_service_receipt)).setText("更换水龙头");
        takePhoto(receipt, receipt.findViewById(R.id.iv_add_service_receipt));
        // The photo counts as added only once the view holds a BitmapDrawable, which is what the
        // wait checks for.
        await(() -> ((ImageView) receipt.findViewById(R.id.iv_add_service_receipt)).getDrawable() instanceof BitmapDrawable);
        // The order count is taken before commit, so the order at this index after commit is the
        // first one added later.
        int orders = server.records("serverOrder").size();
        receipt.findViewById(R.id.btn_commit_service_receipt).performClick();
        await(receipt::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject apply = record("serverApply", "serverApplyId", "71");
        // Committing marks apply 71 with feedbackState 1 and keeps the remark; the new order is
        // for member 2 (the tenant) with money 80.
        assertEquals("1", apply.get("feedbackState").getAsString());
        assertEquals("更换水龙头", apply.get("remark").getAsString());
        JsonObject order = server.records("serverOrder").get(orders);
        assertEquals("2", order.get("memberId").getAsString());
        assertEquals("80", order.get("money").getAsString());
        // The job leaves the first tab, which falls back to its empty view, and appears in the
        // second tab.
        await(() -> tab(work, 0).findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.ll_servicing_service_record).performClick();
        await(() -> tab(work, 1) != null && rows(tab(work, 1)) == 1);
    }

    @Test
    public void aReceiptSentAfterTheNextPageIsShownListsTheWorkLeftFromItsFirstPage() throws Exception {
        String tenant = login("13800000002").get("token").getAsString();
        for (int i = 0; i < 10; i++)
            postAs(tenant, "serversApply", "{\"memberId\":\"2\",\"serverType\":\"1\",\"serverProject\":\"保洁\"}");
        // The staff sign-in from setup still holds, so a plain intent opens the screen directly.
        ServicePersonalActivity all = open(ServicePersonalActivity.class, new Intent());
        await(() -> rows(tab(all, 0)) == 10);
        RecyclerView toAccept = tab(all, 0).findViewById(R.id.rv_public);
        loadMore(toAccept);
        // The first page shows 10 rows; loading more adds the eleventh.
        assertEquals(11, rows(toAccept));

        // Scrolling back lays out row 0 again, so it can be found and clicked.
        toAccept.scrollToPosition(0);
        row(toAccept, 0).findViewById(R.id.tv_receipt_service_personal_item).performClick();
        ServiceReceiptActivity receipt = open(ServiceReceiptActivity.class, shadowOf(all).getNextStartedActivity());
        ((EditText) receipt.findViewById(R.id.et_price_service_receipt)).setText("80");
        takePhoto(receipt, receipt.findViewById(R.id.iv_add_service_receipt));
        await(() -> ((ImageView) receipt.findViewById(R.id.iv_add_service_receipt)).getDrawable() instanceof BitmapDrawable);
        receipt.findViewById(R.id.btn_commit_service_receipt).performClick();
        await(receipt::isFinishing);
        // After the receipt the list settles at 10 rows: the 11 loaded, less the one receipted,
        // which is also one page's size.
        await(() -> rows(toAccept) == 10);
    }
}
