/*
 * Opens ApplyServiceActivity as ServiceScreens' services tab does for tenant 13800000002. The test
 * checks the form's house id, then fills the form and submits it. It verifies the serverApply
 * record on the stub server and the order in which validation toasts appear. It also confirms the
 * new request reaches a staff member's ServicePersonalActivity list. The form is opened fresh
 * before each test.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyServiceActivityTest extends ServiceScreens {
    /**
     * The form opened before each test with the tab's own intent.
     */
    private ApplyServiceActivity screen;

    /** Opens the form as the services tab does for the signed-in tenant: for the house the server says he rents. */
    @Before
    public void openTheTenantsForm() throws Exception {
        Intent opened = openFromTab("13800000002", R.id.tab_service, R.id.ll_apply_service, ApplyServiceActivity.class);
        // The tab is expected to pass house 11, the house the server has this tenant renting.
        assertEquals("11", opened.getStringExtra("house_id"));
        screen = open(ApplyServiceActivity.class, opened);
    }

    @Test
    public void theTenantAppliesForARoomServiceWithAPhotoAndItReachesTheStaffOfHisHouse() throws Exception {
        screen.findViewById(R.id.ll_facilities_apply_service).performClick();
        // Picking the room option in the dialog sets the facilities label checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_apply_service_dialog).performClick();
        assertEquals("房间设施", text(screen, R.id.tv_facilities_apply_service));
        ((EditText) screen.findViewById(R.id.et_name_apply_service)).setText("空调维修");
        ((EditText) screen.findViewById(R.id.et_remark_apply_service)).setText("空调不制冷");
        takePhoto(screen, screen.findViewById(R.id.iv_upload_apply_service));
        // Waits until the photo appears as a bitmap in the upload view, before submitting.
        await(() -> ((ImageView) screen.findViewById(R.id.iv_upload_apply_service)).getDrawable() instanceof BitmapDrawable);
        // Counting records first means the new one is at index applies.
        int applies = server.records("serverApply").size();
        screen.findViewById(R.id.btn_order_service).performClick();
        await(screen::isFinishing);
        assertEquals("服务申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(applies + 1, server.records("serverApply").size());
        JsonObject apply = server.records("serverApply").get(applies);
        assertEquals("11", apply.get("houseId").getAsString());
        assertEquals("2", apply.get("memberId").getAsString());
        // The room-facilities choice is expected to be sent as serverType 2.
        assertEquals("2", apply.get("serverType").getAsString());
        assertEquals("空调维修", apply.get("serverProject").getAsString());
        assertEquals("空调不制冷", apply.get("applyDiscribe").getAsString());
        // The image is expected as a link under the stub server's upload path.
        assertTrue(apply.get("serverImg").getAsString().startsWith(server.url() + "/renren-api/upload/"));

        // Signs the app in as the staff member, 13800000004, whose list should now hold the
        // request.
        signInAs("13800000004");
        ServicePersonalActivity work = open(ServicePersonalActivity.class, null);
        // The first tab is expected to hold two rows, the new request being the second.
        await(() -> rows(tab(work, 0)) == 2);
        assertEquals("租客姓名：李明", text(row(tab(work, 0), 1), R.id.tv_name_service_personal_item));
    }

    @Test
    public void nothingIsSentUntilTheItemTheRemarkAndAnUploadedPhotoAreThere() throws Exception {
        // Each click stops at the first missing field, in the order item, remark, photo.
        int applies = server.records("serverApply").size();
        screen.findViewById(R.id.btn_order_service).performClick();
        assertEquals("请输入服务项", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name_apply_service)).setText("空调维修");
        screen.findViewById(R.id.btn_order_service).performClick();
        assertEquals("请输入备注信息内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_remark_apply_service)).setText("空调不制冷");
        screen.findViewById(R.id.btn_order_service).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // None of the rejected clicks reaches the server.
        assertEquals(applies, server.records("serverApply").size());
    }
}
