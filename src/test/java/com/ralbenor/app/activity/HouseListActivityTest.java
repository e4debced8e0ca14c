/*
 * Drives the house list screen through Robolectric against the rental server that HouseScreens
 * starts and signs in to before each test. Each test opens the list with the same extras and waits
 * for the server's rows to reach a count. It then taps the area, screen and sort bars, their
 * popups and the confirm button, and asserts the new row count and texts. The counts come from the
 * server's seed: three houses in the city, two in the chosen area, one joint room in the first
 * price band. Later steps keep the filters that earlier steps left in place, so their order
 * matters.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test inherits the server start and sign-in of HouseScreens, which run before it.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseListActivityTest extends HouseScreens {

    /** The list as the home page opens it: every house to let in the city, with the city's areas. */
    private HouseListActivity open(String enter) throws Exception {
        // The city list extra is fetched live from the server's searchArea path, so the area popup
        // shows the same areas the server filters by; the tests below use enter "0" for the plain
        // city list and "3" for a hot region.
        Intent intent = new Intent().putExtra("enter", enter).putExtra("city", "大连市").putExtra("activity", "0")
                .putExtra("area_id", "23").putExtra("city_list", ask("searchArea", "{\"name\":\"大连市\"}"));
        return open(HouseListActivity.class, intent);
    }

    @Test
    public void theListIsFilteredByAreaTypeAndRentAndOpensAHouse() throws Exception {
        HouseListActivity list = open("0");
        RecyclerView houses = list.findViewById(R.id.rv_house_list);
        // Three rows is the whole city in the seed; every later count is measured against it.
        await(() -> rows(houses) == 3);

        list.findViewById(R.id.ll_area_house_list).performClick();
        // The area bar's popup holds a city list and an area list; picking the first city and then
        // its third area narrows the list to two rows.
        row(popup().findViewById(R.id.rv_city_house_list), 0).performClick();
        row(popup().findViewById(R.id.rv_area_house_list), 2).performClick();
        await(() -> rows(houses) == 2);
        assertEquals("中山区合租主卧", text(row(houses, 0), R.id.tv_name_house_list_item));

        list.findViewById(R.id.ll_screen_house_list).performClick();
        // Whole-rent type added to the area already chosen matches no house, so the empty view
        // shows and the list itself is hidden.
        list.findViewById(R.id.btn_whole_rent_type).performClick();
        list.findViewById(R.id.btn_sure_house_list).performClick();
        await(() -> list.findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, houses.getVisibility());

        list.findViewById(R.id.ll_screen_house_list).performClick();
        // The area from before still applies; joint rent plus the first price band leaves one
        // room, priced 900 per month.
        list.findViewById(R.id.btn_joint_rent_type).performClick();
        list.findViewById(R.id.btn_price1).performClick();
        list.findViewById(R.id.btn_sure_house_list).performClick();
        await(() -> rows(houses) == 1);
        View room = row(houses, 0);
        assertEquals("中山区合租次卧", text(room, R.id.tv_name_house_list_item));
        assertEquals("900元/月", text(room, R.id.tv_price_house_list_item));

        // Tapping the row starts the joint detail screen, whose house id and parent id extras come
        // from that row's data.
        room.findViewById(R.id.ll_house_list_item).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(JointDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("houseId"));
        assertEquals("P1", detail.getStringExtra("parentId"));
    }

    @Test
    public void aHotRegionListsItsHousesWithoutTheAreaBar() throws Exception {
        // Enter "3" opens a hot region, which fixes the area, so the area bar is hidden.
        HouseListActivity list = open("3");
        RecyclerView houses = list.findViewById(R.id.rv_house_list);
        await(() -> rows(houses) == 1);
        assertEquals("沙河口精装一居", text(row(houses, 0), R.id.tv_name_house_list_item));
        assertEquals(View.GONE, list.findViewById(R.id.ll_area_house_list).getVisibility());

        // A sort keeps to the hot region.
        RecyclerView.Adapter<?> shown = houses.getAdapter();
        list.findViewById(R.id.ll_sort_house_list).performClick();
        popup().findViewById(R.id.tv_price_sort1).performClick();
        // The sort installs a new adapter while the count stays at one, so the wait compares
        // adapter identity; a row-count wait would pass at once.
        await(() -> houses.getAdapter() != shown);
        assertEquals(1, rows(houses));
        assertEquals("沙河口精装一居", text(row(houses, 0), R.id.tv_name_house_list_item));
    }

    @Test
    public void aCityPickedAgainWithoutAnAreaListsTheWholeCity() throws Exception {
        HouseListActivity list = open("0");
        RecyclerView houses = list.findViewById(R.id.rv_house_list);
        await(() -> rows(houses) == 3);
        list.findViewById(R.id.ll_area_house_list).performClick();
        row(popup().findViewById(R.id.rv_city_house_list), 0).performClick();
        row(popup().findViewById(R.id.rv_area_house_list), 2).performClick();
        await(() -> rows(houses) == 2);

        // Picking the city again without an area and then dismissing the popup clears the area;
        // the screen panel's confirm triggers the reload that brings back all three rows.
        list.findViewById(R.id.ll_area_house_list).performClick();
        row(popup().findViewById(R.id.rv_city_house_list), 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        list.findViewById(R.id.ll_screen_house_list).performClick();
        list.findViewById(R.id.btn_sure_house_list).performClick();
        await(() -> rows(houses) == 3);
    }

    @Test
    public void aNewSearchTextFromTheListDropsEveryFilter() throws Exception {
        HouseListActivity list = open("0");
        RecyclerView houses = list.findViewById(R.id.rv_house_list);
        await(() -> rows(houses) == 3);
        list.findViewById(R.id.ll_screen_house_list).performClick();
        list.findViewById(R.id.btn_joint_rent_type).performClick();
        // Joint rent alone leaves two rows, so there is a filter in place for the search to drop.
        list.findViewById(R.id.btn_sure_house_list).performClick();
        await(() -> rows(houses) == 2);

        list.findViewById(R.id.tv_house_list).performClick();
        Intent asked = shadowOf(list).getNextStartedActivity();
        // SearchActivity is opened with the very intent the list started, so its result can be
        // routed back to the list.
        SearchActivity search = open(SearchActivity.class, asked);
        ((EditText) search.findViewById(R.id.et_content_search)).setText("沙河口");
        search.findViewById(R.id.tv_search_search).performClick();
        assertEquals(1, shadowOf(search).getResultCode());
        // receiveResult hands the search's result code 1 and intent to the list with the same
        // request intent, as onActivityResult would.
        shadowOf(list).receiveResult(asked, 1, shadowOf(search).getResultIntent());
        // Both the count and the name are checked in one wait, since a one-row list alone would
        // not prove the row came from the new search text.
        await(() -> rows(houses) == 1 && text(row(houses, 0), R.id.tv_name_house_list_item).equals("沙河口精装一居"));
    }
}
