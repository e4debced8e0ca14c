package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends HouseScreens {

    @Test
    public void theCollectionsListTheHousesAndARemovedOneLeavesIt() throws Exception {
        ask("addCollect", "{\"memberId\":\"2\",\"houseId\":\"12\"}");
        ask("addCollect", "{\"memberId\":\"2\",\"houseId\":\"13\"}");
        CollectActivity collect = open(CollectActivity.class, null);
        RecyclerView houses = collect.findViewById(R.id.rv_public);
        await(() -> rows(houses) == 2);
        assertEquals("沙河口精装一居", text(row(houses, 0), R.id.tv_name_house_list_item));
        assertEquals("1200元/月", text(row(houses, 1), R.id.tv_price_house_list_item));

        row(houses, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        await(() -> rows(houses) == 1);
        assertEquals("中山区合租主卧", text(row(houses, 0), R.id.tv_name_house_list_item));
        assertEquals("13", server.records("collect").get(0).get("houseId").getAsString());
    }
}
