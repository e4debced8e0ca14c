/*
 * Checks the shared-room detail screen: its list of the flat's rooms, switching to another room,
 * collecting and sharing it, and two refusals. present lays the screen out at 1080 by 1920 and
 * counts a facility as present when its label's colour equals tab_unSelect, so the facility checks
 * read colour, not visibility. open always starts at house 13 under parent P1. After the switch,
 * the collect and share records on the server must name house 14.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JointDetailActivityTest extends HouseScreens {

    private static boolean present(JointDetailActivity detail, int id) {
        View decor = detail.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed phone size before the label colour is
        // read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Only an exact match with tab_unSelect counts as present; any other colour reads as
        // absent.
        return ((TextView) detail.findViewById(id)).getCurrentTextColor() == detail.getResources().getColor(R.color.tab_unSelect);
    }

    private JointDetailActivity open() {
        // House 13 under parent P1 with rent_type "2" opens the first room of the shared flat,
        // whose title the test asserts.
        Intent intent = new Intent().putExtra("activity", "0").putExtra("houseId", "13")
                .putExtra("parentId", "P1").putExtra("rent_type", "2");
        return open(JointDetailActivity.class, intent);
    }

    @Test
    public void aSharedRoomShowsItsFlatmatesRoomsAndSwitchesToAnotherWhichIsCollectedAndShared() throws Exception {
        JointDetailActivity detail = open();
        RecyclerView rooms = detail.findViewById(R.id.rv_joint_detail);
        // Two rows: the current room, marked as such, and its flatmate's room.
        await(() -> rows(rooms) == 2);
        assertEquals("中山区合租主卧室", text(detail.getWindow().getDecorView(), R.id.tv_title_whole_detail));
        assertEquals("当前房源", text(row(rooms, 0), R.id.tv_status_joint_detail_item));
        assertEquals("不限男女", text(row(rooms, 0), R.id.tv_sex_joint_detail_item));
        assertEquals("男", text(row(rooms, 1), R.id.tv_sex_joint_detail_item));
        assertEquals("900元/月", text(row(rooms, 1), R.id.tv_price_joint_detail_item));
        // The facility colours change only once the detail has loaded, so they are awaited.
        await(() -> present(detail, R.id.tv_bed_joint_detail) && present(detail, R.id.tv_yg_joint_detail));

        // Tapping the second row's status switches the screen to that room: the title changes, the
        // second row becomes current, and the facility set changes with it.
        row(rooms, 1).findViewById(R.id.tv_status_joint_detail_item).performClick();
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_title_whole_detail).equals("中山区合租次卧室"));
        assertEquals("当前房源", text(row(rooms, 1), R.id.tv_status_joint_detail_item));
        assertEquals(true, present(detail, R.id.tv_bed_joint_detail));
        assertEquals(false, present(detail, R.id.tv_yg_joint_detail));
        assertEquals(true, present(detail, R.id.tv_tv_joint_detail));
        assertEquals(false, present(detail, R.id.tv_xyj_joint_detail));

        detail.findViewById(R.id.ll_collect).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect is recorded for house 14, the room switched to, not the 13 the screen opened
        // with.
        assertEquals("14", server.records("collect").get(0).get("houseId").getAsString());
        clickOnce(detail.findViewById(R.id.ll_share));
        await(() -> server.records("share").size() == 1);
        assertEquals("14", server.records("share").get(0).get("houseId").getAsString());
    }

    @Test
    public void aSignedOutVisitorIsAskedToSignInBeforeCollecting() throws Exception {
        // The login state is set to false before opening, so the collect tap is refused with a
        // toast and the server gets no collect record.
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), Constants.LOGIN_STATE, Constants.LOGIN_STATE_FALSE);
        JointDetailActivity detail = open();
        detail.findViewById(R.id.ll_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.records("collect").size());
    }

    @Test
    public void orderingWhenTheHouseCouldNotLoadAsksForAViewingFirst() throws Exception {
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "isCertName", "1");
        // isCertName is set and the server is stopped, so the detail load fails with the service
        // error toast; the order tap is then refused with its viewing-first toast.
        server.stop();
        JointDetailActivity detail = open();
        await(() -> detail.getString(R.string.error_service).equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.ll_order_whole_detail).performClick();
        assertEquals("请预约看房后再下单", ShadowToast.getTextOfLatestToast());
    }
}
