/*
 * Tests the task center, which lists the given city's houses that carry a commission. The filter
 * drawer and the region popup both narrow that list. The first test narrows it by rent type, then
 * reloads through the popup's 不限 entry when no city list was passed. The second test is given the
 * city list up front. It narrows the list by city and area, then picks the city again without an
 * area. Confirming the drawer then brings back every house in the city.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest extends CrowdScreens {

    @Test
    public void theTasksAreTheCitysHousesWithACommissionAndTheDrawerNarrowsThem() throws Exception {
        // Only the city is passed, with no city_list, so the region popup has no cities to show.
        Intent start = new Intent().putExtra("city", "大连市");
        TaskCenterActivity tasks = open(TaskCenterActivity.class, start);
        RecyclerView list = tasks.findViewById(R.id.rv_house_list);
        await(() -> rows(list) == 2);
        assertEquals("沙河口精装一居", text(row(list, 0), R.id.tv_name_house_list_item));
        // Each row states its commission: 500 and 300 yuan for the two houses.
        assertEquals("可赚佣金500元", text(row(list, 0), R.id.tv_commission_item));
        assertEquals("可赚佣金300元", text(row(list, 1), R.id.tv_commission_item));

        tasks.findViewById(R.id.ll_screen_house_list).performClick();
        tasks.findViewById(R.id.btn_joint_rent_type).performClick();
        tasks.findViewById(R.id.btn_sure_house_list).performClick();
        // Choosing joint rent in the drawer and confirming leaves the one shared house.
        await(() -> rows(list) == 1);
        assertEquals("中山区合租主卧", text(row(list, 0), R.id.tv_name_house_list_item));

        // Without the city list (not loaded yet), the region popup opens and 不限 reloads.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        tasks.findViewById(R.id.ll_area_house_list).performClick();
        popup().findViewById(R.id.tv_unlimited_city).performClick();
        // The reload replaces the adapter, so the wait compares against the one shown before; the
        // joint-rent house is still the only row.
        await(() -> list.getAdapter() != shown);
        assertEquals(1, rows(list));
    }

    @Test
    public void aCityPickedAgainWithoutAnAreaListsTheWholeCitysTasks() throws Exception {
        // The city list is the server's searchArea answer for 大连市, asked with the signed-in token.
        Intent start = new Intent().putExtra("city", "大连市").putExtra("city_list", ask(token, "searchArea", "{\"name\":\"大连市\"}"));
        TaskCenterActivity tasks = open(TaskCenterActivity.class, start);
        RecyclerView list = tasks.findViewById(R.id.rv_house_list);
        await(() -> rows(list) == 2);
        tasks.findViewById(R.id.ll_area_house_list).performClick();
        row(popup().findViewById(R.id.rv_city_house_list), 0).performClick();
        row(popup().findViewById(R.id.rv_area_house_list), 2).performClick();
        // The first city and its third area narrow the list to one house.
        await(() -> rows(list) == 1);

        tasks.findViewById(R.id.ll_area_house_list).performClick();
        row(popup().findViewById(R.id.rv_city_house_list), 0).performClick();
        // The city is picked again but no area, and the popup is closed by hand.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        tasks.findViewById(R.id.ll_screen_house_list).performClick();
        tasks.findViewById(R.id.btn_sure_house_list).performClick();
        // Confirming the drawer with nothing chosen lists both of the city's houses again.
        await(() -> rows(list) == 2);
    }
}
