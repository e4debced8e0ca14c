/*
 * Follows a referral's owner list from its first row through confirming contact details, choosing
 * an entrust kind and submitting the web entrust form, against the server that CrowdScreens
 * provides. Each screen is opened from the intent the previous one started, so values pass along
 * the chain: referral code R3, trust id 84 and the typed phone all reappear in the form's URL.
 * After the form is submitted by a script run in its WebView, the entrust status list and the
 * entrusted houses each show the new house as their second row.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseTrustListActivityTest extends CrowdScreens {

    @Test
    public void anOwnerOfTheListIsConfirmedAndEntrustedThroughTheFormAndTheEntrustIsListed() throws Exception {
        // The referral code set here comes back at the end of the form URL's checked part.
        Intent start = new Intent().putExtra("referralCode", "R3");
        HouseTrustListActivity owners = open(HouseTrustListActivity.class, start);
        RecyclerView list = owners.findViewById(R.id.rv_public);
        await(() -> rows(list) == 1);
        assertEquals("业主：赵业主", text(row(list, 0), R.id.tv_name_house_trust_list));
        assertEquals("电话：13800000005", text(row(list, 0), R.id.tv_mobile_house_trust_list));

        row(list, 0).findViewById(R.id.ll_house_trust_list).performClick();
        Intent confirm = shadowOf(owners).getNextStartedActivity();
        assertEquals("84", confirm.getStringExtra("trust_id"));
        SureInfoActivity sure = open(SureInfoActivity.class, confirm);
        ((EditText) sure.findViewById(R.id.et_name)).setText("王建国");
        ((EditText) sure.findViewById(R.id.et_phone)).setText("13800000001");
        sure.findViewById(R.id.btn_commit_sure).performClick();
        // Confirming goes through the server, so the next screen is awaited rather than read at
        // once.
        await(() -> shadowOf(sure).peekNextStartedActivity() != null);

        HouseTrustActivity kinds = open(HouseTrustActivity.class,
                shadowOf(sure).getNextStartedActivity());
        kinds.findViewById(R.id.tv_manager_trust).performClick();
        EntrustWebActivity form = open(EntrustWebActivity.class,
                shadowOf(kinds).getNextStartedActivity());
        WebView page = form.findViewById(R.id.wv_agreement);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The form page is served by the test server under /pages/, and its query carries the
        // typed phone, trust id 84, the kind chosen on the previous screen and referral code R3,
        // in that order.
        assertTrue(url, url.startsWith(server.url() + "/pages/"));
        assertTrue(url, url.contains("&phone=13800000001&onHostId=84&entrustType=2&memberId=1&userId=3&referralCode=R3&"));

        // The form's fields are filled with these name and value pairs and submitted from inside
        // the page, as a user would.
        runScript(page, submit(url, "houseTitle", "西岗区两居", "cityName", "大连市", "region", "西岗区",
                "houseAddress", "五四路9号", "price", "2300"));
        assertEquals(HouseTrustListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        RecyclerView entrusts = open(EntrustStatusActivity.class, null).findViewById(R.id.rv_public);
        // Two rows: the seed's entrust, plus the new one as the second row, shown as under review.
        await(() -> rows(entrusts) == 2);
        assertEquals("五四路9号", text(row(entrusts, 1), R.id.tv_title_check_list_item));
        assertEquals("委托审核中", text(row(entrusts, 1), R.id.tv_status_item));

        owners.findViewById(R.id.ll_house_trust).performClick();
        RentedOutHouseActivity entrusted = open(RentedOutHouseActivity.class, shadowOf(owners).getNextStartedActivity());
        // The entrusted houses live in the first fragment's list, which holds the seed room and
        // then the new house.
        RecyclerView houses = entrusted.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_public);
        await(() -> rows(houses) == 2);
        assertEquals("中山区合租主卧", text(row(houses, 0), R.id.tv_name_entrust_rent_item));
        assertEquals("西岗区两居", text(row(houses, 1), R.id.tv_name_entrust_rent_item));
    }
}
