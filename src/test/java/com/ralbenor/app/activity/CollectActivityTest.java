/*
 * Tests the collected-houses screen against the rental server as member 2. The first test collects
 * two houses through the API and removes one with a long press and a confirmation. The second test
 * seeds twelve collections into a copy of the seed file and restarts the server on it. It then
 * uses pullUp to drive paging: ten rows on the first page, a failed second-page load that leaves
 * the list alone, a retry that adds the last two, and a removal that reloads from the first page.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenor.app.R;
import com.ralbenor.app.stub.RentalServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends HouseScreens {

    @Test
    public void theCollectionsListTheHousesAndARemovedOneLeavesIt() throws Exception {
        // Both collections exist before the screen opens, so its first load already has two rows.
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
        // After the removal, only house 13's record remains in the server's collect table.
        assertEquals("13", server.records("collect").get(0).get("houseId").getAsString());
    }

    @Test
    public void aSecondPageIsKeptThroughAFailedLoadAndARemovalReloadsFromTheFirst() throws Exception {
        // twelve collected houses: two pages
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(RentalServer.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray collects = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            // Each copy of the second seeded house gets sorceId and parentId values from 101 to
            // 112 and a numbered title, so the rows can be told apart.
            JsonObject house = seed.getAsJsonArray("house").get(1).getAsJsonObject().deepCopy();
            house.addProperty("sorceId", String.valueOf(100 + i));
            house.addProperty("parentId", String.valueOf(100 + i));
            house.addProperty("houseTitle", "收藏房源" + i);
            seed.getAsJsonArray("house").add(house);
            JsonObject collect = new JsonObject();
            collect.addProperty("collectId", String.valueOf(900 + i));
            collect.addProperty("memberId", "2");
            collect.addProperty("houseId", String.valueOf(100 + i));
            collects.add(collect);
        }
        seed.add("collect", collects);
        // The edited seed goes into a fresh directory with the house picture copied beside it,
        // matching where the picture sits next to the original seed.
        Path dir = Files.createTempDirectory("collect-seed");
        Files.copy(RentalServer.SEED.resolveSibling("house.png"), dir.resolve("house.png"), StandardCopyOption.REPLACE_EXISTING);
        Files.write(dir.resolve("seed.json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The restarted server may listen at another address, so rest.cdn and the sign-in token
        // are set again before any screen opens.
        server = RentalServer.start(0, dir.resolve("seed.json"));
        System.setProperty("rest.cdn", server.url());
        token = signInAs("13800000002").get("token").getAsString();

        CollectActivity collect = open(CollectActivity.class, null);
        RecyclerView houses = collect.findViewById(R.id.rv_public);
        SmartRefreshLayout more = collect.findViewById(R.id.srl_public);
        // Ten rows after the first load means a page holds ten of the twelve collections.
        await(() -> rows(houses) == 10);

        // a load of the second page that fails keeps the first page shown
        System.setProperty("rest.cdn", "http://127.0.0.1:1");
        // Pointing rest.cdn at an unused loopback port makes this page load fail, and the service
        // error toast is awaited.
        pullUp(more, houses);
        await(() -> collect.getString(R.string.error_service).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("rest.cdn", server.url());
        assertEquals(10, rows(houses));

        // the next pull loads the second page, not a third
        pullUp(more, houses);
        await(() -> rows(houses) == 12);
        houses.scrollToPosition(10);
        assertEquals("收藏房源11", text(row(houses, 10), R.id.tv_name_house_list_item));

        // a removal reloads from the first page
        houses.scrollToPosition(0);
        row(houses, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> rows(houses) != 12);
        // Eleven houses remain, but the reload from page one shows ten of them, starting with the
        // second collected house now that the first is gone.
        assertEquals(10, rows(houses));
        houses.scrollToPosition(0);
        assertEquals("收藏房源2", text(row(houses, 0), R.id.tv_name_house_list_item));
    }

    /** Scrolls the list to its end and pulls the layout up past its footer, as a finger does. */
    private static void pullUp(SmartRefreshLayout layout, RecyclerView list) {
        // The list is scrolled to its end and its last row is fetched before the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, list.getAdapter().getItemCount() - 1);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the drag goes from y 1500 up to y 900, a
        // 600-pixel upward pull.
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 900, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 900, 0));
    }
}
