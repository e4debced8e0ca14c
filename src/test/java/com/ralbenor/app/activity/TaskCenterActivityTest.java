package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest extends CrowdScreens {

    @Test
    public void theTasksAreTheCitysHousesWithACommissionAndTheDrawerNarrowsThem() throws Exception {
        Intent start = new Intent().putExtra("city", "大连市");
        TaskCenterActivity tasks = open(TaskCenterActivity.class, start);
        RecyclerView list = tasks.findViewById(R.id.rv_house_list);
        await(() -> rows(list) == 2);
        assertEquals("沙河口精装一居", text(row(list, 0), R.id.tv_name_house_list_item));
        assertEquals("可赚佣金500元", text(row(list, 0), R.id.tv_commission_item));
        assertEquals("可赚佣金300元", text(row(list, 1), R.id.tv_commission_item));

        tasks.findViewById(R.id.ll_screen_house_list).performClick();
        tasks.findViewById(R.id.btn_joint_rent_type).performClick();
        tasks.findViewById(R.id.btn_sure_house_list).performClick();
        await(() -> rows(list) == 1);
        assertEquals("中山区合租主卧", text(row(list, 0), R.id.tv_name_house_list_item));
    }
}
