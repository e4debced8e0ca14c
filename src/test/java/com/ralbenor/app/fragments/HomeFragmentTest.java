/*
 * Exercises the main screen's home tab against the server's seed. It covers the banners and their
 * adverts, the city taken from the phone's location or chosen in a dialog, and hot areas shown two
 * to a page. It also covers the shared and whole recommendations and the reminder and session
 * checks made when the tab opens. Each test gets a fresh main screen from main(), and some first
 * change permissions or server records so the tab starts from a different state. Lists are
 * compared as their rows' names, each followed by a bar.
 */
package com.ralbenor.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;
import com.ralbenor.app.activity.HouseListActivity;
import com.ralbenor.app.activity.LoginScreens;
import com.ralbenor.app.activity.MainActivity;
import com.ralbenor.app.activity.TabScreens;
import com.ralbenor.app.activity.WebViewActivity;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.youth.banner.Banner;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends TabScreens {

    /**
     * The pager's adapter hands out its fragments by position, 0 for shared and 1 for whole rent,
     * and each fragment's own view holds its list.
     */
    private static RecyclerView recommended(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.vp_recommend_home);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.rv_joint_rent_recommend);
    }

    @Test
    public void theServersBannersShowAndOpenTheirAdverts() {
        MainActivity main = main();
        // The banner's first child is its pager, and that pager's first child is the first slide's
        // image.
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner_home)).getChildAt(0);
        ImageView first = (ImageView) pages.getChildAt(0);
        // The picture arrives asynchronously, so the test waits until the first image has a
        // drawable.
        waitWithClock(() -> first.getDrawable() != null);

        assertEquals(screens.server.records("banner").size(), pages.getAdapter().getCount());
        // The server's picture (house.png, 64 x 48).
        assertEquals(64, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        tap(first);
        Intent advert = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), advert.getComponent().getClassName());
        // The first banner passes advert id 91 and type 100 on to the web view screen.
        assertEquals("91", advert.getStringExtra("adId"));
        assertEquals("100", advert.getStringExtra("type"));
    }

    @Test
    public void theHomeTabIsForTheCityWhereThePhoneIs() {
        MainActivity main = main();

        assertEquals("大连市", text(main, R.id.tv_city_home));
        assertEquals("大连市", SharedPreferencesUtil.getStringValue(main, "city", null));
        assertEquals("甘井子|沙河口|中山|", rows(main.findViewById(R.id.rv_hot_area_home), R.id.tv_name_hot_area_item));
    }

    @Test
    public void aNewUserWhoGrantsThePermissionsAskedSeesTheCityWhereThePhoneIs() {
        // Location is denied before the screen starts, so the tab shows the 城市 placeholder and
        // asks for the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        assertEquals("城市", text(main, R.id.tv_city_home));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every permission asked
        // reads as granted.
        int[] granted = new int[asked.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        // The result is delivered by hand as the system would after its dialog. settle then lets
        // the location lookup and the server calls it starts complete.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();

        assertEquals("大连市", text(main, R.id.tv_city_home));
        assertEquals("甘井子|沙河口|中山|", rows(main.findViewById(R.id.rv_hot_area_home), R.id.tv_name_hot_area_item));
        assertEquals("中山区合租主卧|中山区合租次卧|", rows(recommended(main, 0), R.id.tv_name_hot_area_item));
    }

    @Test
    public void whereThePhoneCannotBeLocatedRentAndSearchWait() {
        // With the location property cleared the phone cannot be located, so no city is set and
        // the rent and search entries are not clickable.
        System.clearProperty("app.location");
        MainActivity main = main();

        assertEquals("城市", text(main, R.id.tv_city_home));
        assertFalse(main.findViewById(R.id.tv_rent_home).isClickable());
        assertFalse(main.findViewById(R.id.ll_search_home).isClickable());
    }

    @Test
    public void hotAreasShowTwoToAPageAndOpenTheirHouses() {
        MainActivity main = main();
        RecyclerView areas = main.findViewById(R.id.rv_hot_area_home);

        // The seed has three areas, but only two child views are laid out, one page of two.
        assertEquals(3, areas.getAdapter().getItemCount());
        assertEquals(2, areas.getChildCount());
        tap(areas.getChildAt(1));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseListActivity.class.getName(), list.getComponent().getClassName());
        // A hot-area tap sends enter 3, together with the area's id and the current city.
        assertEquals("3", list.getStringExtra("enter"));
        assertEquals("23", list.getStringExtra("area_id"));
        assertEquals("大连市", list.getStringExtra("city"));

        // A fling turns one whole page: the third area stands alone at the start of the second.
        areas.fling(3000, 0);
        // The fling has settled on a page boundary once the horizontal offset equals exactly one
        // list width.
        waitWithClock(() -> areas.computeHorizontalScrollOffset() == areas.getWidth());
        assertEquals(2, areas.getChildAdapterPosition(areas.getChildAt(0)));
        assertEquals(0, areas.getChildAt(0).getLeft());
    }

    @Test
    public void theCitysSharedAndWholeHousesAreRecommended() {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.tl_recommend_home);

        assertEquals("合租", tabs.getTabAt(0).getText().toString());
        assertEquals("整租", tabs.getTabAt(1).getText().toString());
        assertEquals("中山区合租主卧|中山区合租次卧|", rows(recommended(main, 0), R.id.tv_name_hot_area_item));
        assertEquals("沙河口精装一居|", rows(recommended(main, 1), R.id.tv_name_hot_area_item));
        tap(main.findViewById(R.id.tv_more_recommend_home));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseListActivity.class.getName(), more.getComponent().getClassName());
        // The more link sends enter 2, where a hot area sends 3.
        assertEquals("2", more.getStringExtra("enter"));
    }

    @Test
    public void anotherCityChosenBringsItsAreasAndHouses() {
        MainActivity main = main();
        main.findViewById(R.id.tv_city_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qd_dialog).performClick();
        // Choosing the other city in the dialog fetches again, and the wait ends once the hot
        // areas show only that city's one area.
        LoginScreens.waitFor(() -> "市南|".equals(rows(main.findViewById(R.id.rv_hot_area_home), R.id.tv_name_hot_area_item)));

        assertEquals("青岛市", text(main, R.id.tv_city_home));
        assertEquals("青岛市", SharedPreferencesUtil.getStringValue(main, "city", null));
        // The chosen city has no shared houses, so that list is empty while the whole list has one
        // house.
        assertEquals("", rows(recommended(main, 0), R.id.tv_name_hot_area_item));
        assertEquals("市南区海景三居|", rows(recommended(main, 1), R.id.tv_name_hot_area_item));
    }

    @Test
    public void aTenantWhoseLeaseEndsSoonIsReminded() {
        signIn("13800000002");
        // Finds the house that member 2 rents by tenantId; records without that field are skipped
        // rather than read.
        JsonObject house = screens.server.records("house").stream()
                .filter(h -> "2".equals(h.has("tenantId") ? h.get("tenantId").getAsString() : null)).findFirst().get();
        // An end date five days after today is shown as four days left, as the message below
        // expects.
        house.addProperty("endTime", LocalDate.now().plusDays(5).toString());
        main();

        assertEquals("到期提醒", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title_dialog));
        assertEquals("您租的房子还有4天到期", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message_dialog));

        // Coming back to the tab reminds (and fetches the banners) no more.
        int shown = ShadowDialog.getShownDialogs().size();
        // comeBack resumes the tab, and an unchanged count of shown dialogs shows that no second
        // reminder appeared.
        comeBack();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMemberSignedInOnAnotherPhoneSinceIsAskedToLogInAgain() {
        signIn("13800000002");
        // A later sign-in elsewhere gave the member a new session.
        screens.member("13800000002").addProperty("token", "another-phone");
        // The stored session no longer matches the server's token, so the tab asks the member to
        // log in again and clears the stored token.
        MainActivity main = main();

        assertEquals("账号在其他设备登录，请重新登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message_dialog));
        assertNull(SharedPreferencesUtil.getStringValue(main, "token", null));
    }

    @Test
    public void aStoredUserIsLoggedInToTheChats() {
        // The stored user starts with no chat login, so the chat user id is null until the main
        // screen opens.
        signedInEarlier("13800000002");
        assertNull(ECDevice.getUserId());
        main();

        assertEquals("13800000002", ECDevice.getUserId());
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
    }
}
