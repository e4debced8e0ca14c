/*
 * Tests the landlord's rented-out houses screen, whose tabs list houses by entrust type, against
 * the server. It covers asking for a new rent in a row's price dialog, with a lower-price rule
 * under management. It also covers an entrust application taken only once, the door password
 * dialog showing the password the server stored, and a renewal request that turns the row to under
 * review. A shared flat is shown as one row that opens its rooms. Tests change stored house
 * records before opening the screen, so the screen reads the changed data.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RentedOutHouseActivityTest extends LandlordScreens {

    private RentedOutHouseActivity openHouses() {
        // The screen is opened with type "0" and this title as extras.
        Intent intent = new Intent().putExtra("type", "0").putExtra("title", "我出租的房源");
        return open(RentedOutHouseActivity.class, intent);
    }

    private JsonObject house(String id) {
        // Finds a stored house by its sorceId; get() throws when none matches.
        return server.records("house").stream().filter(h -> id.equals(h.get("sorceId").getAsString())).findFirst().get();
    }

    /** Asks for a new rent in the price dialog of a row. */
    private void askPrice(View row, String price) throws InterruptedException {
        row.findViewById(R.id.tv_change_price_item).performClick();
        // The dialog is taken as the latest one shown, so this must run right after the click that
        // opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_price_dialog)).setText(price);
        // clickOnce pauses first, so the sure button's guard against quick repeated clicks keeps
        // this click when askPrice runs several times in a row.
        clickOnce(dialog.findViewById(R.id.tv_sure_dialog));
    }

    @Test
    public void theTabsListTheHousesByEntrustAndANewRentIsAskedFor() throws Exception {
        RentedOutHouseActivity screen = openHouses();
        RecyclerView houses = list(screen, 0);
        await(() -> rows(houses) == 1);
        View row = row(houses, 0);
        assertEquals("沙河口精装一居", text(row, R.id.tv_name_entrust_rent_item));
        assertEquals("委托方式：委托出租", text(row, R.id.tv_manager_entrust_rent_item));
        assertEquals("房租：1800元", text(row, R.id.tv_price_entrust_rent_item));

        askPrice(row, "2000");
        await(() -> "已提交申请，请等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
        // The request is the second rentAdjustment record, so one is already stored before the
        // test.
        assertEquals("2000", server.records("rentAdjustment").get(1).get("rentPay").getAsString());

        // The full-service tab's list is read as the screen's second list once its tab is clicked.
        screen.findViewById(R.id.ll_whole_course_manager).performClick();
        RecyclerView fullService = list(screen, 1);
        await(() -> rows(fullService) == 1);
        assertEquals("委托方式：全程管理", text(row(fullService, 0), R.id.tv_manager_entrust_rent_item));
    }

    @Test
    public void underManagementTheNewRentMustBeLowerAndARentedHouseOffersNoActions() throws Exception {
        // With entrustType "2", house 12 moves into the managed tab, which then lists two houses.
        house("12").addProperty("entrustType", "2");
        RentedOutHouseActivity screen = openHouses();
        screen.findViewById(R.id.tv_entrust_manager).performClick();
        RecyclerView houses = list(screen, 1);
        await(() -> rows(houses) == 2);
        // The first row is let, so its price and password buttons are hidden.
        assertEquals("是否出租：已出租", text(row(houses, 0), R.id.tv_isRent_entrust_rent_item));
        assertEquals(View.GONE, row(houses, 0).findViewById(R.id.tv_change_price_item).getVisibility());
        assertEquals(View.GONE, row(houses, 0).findViewById(R.id.tv_send_password_item).getVisibility());

        // An empty price, one equal to the current 1800, and 1700 are tried in turn. The first two
        // are refused on the phone with a toast, so only 1700 reaches the server.
        askPrice(row(houses, 1), "");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        askPrice(row(houses, 1), "1800");
        assertEquals("申请金额不能大于原价格", ShadowToast.getTextOfLatestToast());
        askPrice(row(houses, 1), "1700");
        // Two records means the one stored before plus the 1700 request.
        await(() -> server.records("rentAdjustment").size() == 2);
        assertEquals("1700", server.records("rentAdjustment").get(1).get("rentPay").getAsString());
    }

    @Test
    public void anEntrustApplicationIsTakenOnceUntilItIsDecided() throws Exception {
        RentedOutHouseActivity screen = openHouses();
        RecyclerView houses = list(screen, 0);
        await(() -> rows(houses) == 1);
        clickOnce(row(houses, 0).findViewById(R.id.tv_apply_protection_item));
        await(() -> "已提交申请，请等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
        // A second application for house 12 while the first is undecided gets the other toast, and
        // the count proves only one adjType "2" record was stored.
        clickOnce(row(houses, 0).findViewById(R.id.tv_apply_protection_item));
        await(() -> "已提交申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.records("adjust").stream().filter(a -> a.get("adjType").getAsString().equals("2")
                && a.get("houseId").getAsString().equals("12")).count());
    }

    @Test
    public void theDoorPasswordShownIsTheOneTheServerIssued() throws Exception {
        RentedOutHouseActivity screen = openHouses();
        RecyclerView houses = list(screen, 0);
        await(() -> rows(houses) == 1);
        row(houses, 0).findViewById(R.id.tv_send_password_item).performClick();
        // The wait needs both the password the server stored on house 12 and the dialog that shows
        // it.
        await(() -> house("12").has("temporaryPassword") && ShadowDialog.getLatestDialog().findViewById(R.id.tv_password_send) != null);
        assertEquals(house("12").get("temporaryPassword").getAsString(),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_password_send));
    }

    @Test
    public void aRenewalIsAskedForOnceAndThenShownAsUnderReview() throws Exception {
        RentedOutHouseActivity screen = openHouses();
        RecyclerView houses = list(screen, 0);
        await(() -> rows(houses) == 1);
        row(houses, 0).findViewById(R.id.tv_joint_item).performClick();
        // The renew button hides once the request is accepted, the status line says review is
        // under way, and one relet record proves one request.
        await(() -> row(houses, 0).findViewById(R.id.tv_joint_item).getVisibility() == View.GONE);
        assertEquals("续约申请正在审核中", text(row(houses, 0), R.id.tv_status_apply));
        assertTrue(server.records("relet").size() == 1);
    }

    @Test
    public void aSharedFlatIsOneRowWithTheFlatsPasswordAndRenewalThatOpensItsRooms() throws Exception {
        // With house 14 marked houseType "1", the protection tab shows one row for the flat, whose
        // password and renewal act on house 13.
        house("14").addProperty("houseType", "1");
        RentedOutHouseActivity screen = openHouses();
        screen.findViewById(R.id.ll_entrust_protection).performClick();
        RecyclerView houses = list(screen, 1);
        await(() -> rows(houses) == 1);
        assertEquals("房租：查看详情", text(row(houses, 0), R.id.tv_price_entrust_rent_item));
        row(houses, 0).findViewById(R.id.tv_send_password_item).performClick();
        await(() -> house("13").has("temporaryPassword") && ShadowDialog.getLatestDialog().findViewById(R.id.tv_password_send) != null);
        assertEquals(house("13").get("temporaryPassword").getAsString(),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_password_send));
        row(houses, 0).findViewById(R.id.tv_joint_item).performClick();
        await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // isApply "2" on house 13 records the flat's renewal request.
        assertEquals("2", house("13").get("isApply").getAsString());
        row(houses, 0).findViewById(R.id.ll_entrust_item).performClick();
        // Clicking the row opens the flat's screen, which lists two rooms; the second room's
        // password is house 14's.
        EntrustJointActivity flat = next(screen, EntrustJointActivity.class);
        RecyclerView rooms = flat.findViewById(R.id.rv_public);
        await(() -> rows(rooms) == 2);
        assertEquals("中山区合租主卧", text(row(rooms, 0), R.id.tv_name_entrust_rent_item));
        assertEquals("房租：900元", text(row(rooms, 1), R.id.tv_price_entrust_rent_item));
        row(rooms, 1).findViewById(R.id.tv_send_password_item).performClick();
        await(() -> house("14").has("temporaryPassword") && ShadowDialog.getLatestDialog().findViewById(R.id.tv_password_send) != null);
        assertEquals(house("14").get("temporaryPassword").getAsString(),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_password_send));
    }
}
