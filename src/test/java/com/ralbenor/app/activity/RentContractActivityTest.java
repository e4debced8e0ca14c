/*
 * Opens the tenant's contract list, which must show two contracts, and follows the first to its
 * web page. The page must load the server's contract address with contractId 51 and a request key.
 * The document Jsoup fetches from that address must name the tenant and the house, and the house
 * name also titles the toolbar.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralbenor.app.R;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RentContractActivityTest extends TenantScreens {

    @Test
    public void aContractOfTheListOpensItsPage() throws Exception {
        RentContractActivity contracts = open(RentContractActivity.class, null);
        // The rows come from the server on another thread; await runs the main looper until both
        // are shown.
        await(() -> rows(contracts.getWindow().getDecorView()) == 2);
        assertEquals("甘井子万达两居", text(row(contracts.getWindow().getDecorView(), 0), R.id.tv_title_contract_manager_item));
        row(contracts.getWindow().getDecorView(), 0).performClick();
        Intent next = shadowOf(contracts).getNextStartedActivity();
        assertEquals(ContractWebActivity.class.getName(), next.getComponent().getClassName());

        ContractWebActivity page = open(ContractWebActivity.class, next);
        WebView web = page.findViewById(R.id.wv_agreement);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The whole address is compared, so any change in the query the screen builds fails here.
        assertEquals(server.url() + "/pages/contract.html?contractId=51&requestKey=860000000000002", shadowOf(web).getLastLoadedUrl());
        String contract = Jsoup.connect(shadowOf(web).getLastLoadedUrl()).get().text();
        assertTrue(contract, contract.contains("承租方：李明 房源：甘井子万达两居"));
        assertEquals("甘井子万达两居", text(page.getWindow().getDecorView(), R.id.tv_toolBar));
    }
}
