/*
 * Opens the information tab and checks that the tenant news list and the industry news list each
 * show the server's one article of their kind. It then follows the industry article into the web
 * screen. That screen loads the server's information page for article 93, and the page is fetched
 * over HTTP with Jsoup to check its text.
 */
package com.ralbenor.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.LoginScreens;
import com.ralbenor.app.activity.MainActivity;
import com.ralbenor.app.activity.TabScreens;
import com.ralbenor.app.activity.WebActivity;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest extends TabScreens {

    @Test
    public void theNewsTabsListTheServersArticlesAndOpenTheirPages() throws Exception {
        MainActivity main = main();
        tab(main, R.id.tab_information);
        // The tenant news fragment is the one shown first when the tab opens.
        RecyclerView tenantNews = fragment(main, TenantNewsFragment.class).getView().findViewById(R.id.rv_public);
        assertEquals("租客须知：如何看懂租赁合同|", rows(tenantNews, R.id.tv_title_industry_item));

        tab(main, R.id.tv_industry_news);
        RecyclerView industryNews = fragment(main, IndustryNewsFragment.class).getView().findViewById(R.id.rv_public);
        // Switching to industry news hides the tenant list, so only one of the two lists shows at
        // a time.
        assertFalse(tenantNews.isShown());
        assertEquals("行业动态：长租公寓新规发布|", rows(industryNews, R.id.tv_title_industry_item));
        tap(industryNews.getChildAt(0));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5", article.getStringExtra("type"));

        WebView page = screens.open(WebActivity.class, article).findViewById(R.id.web_view);
        // The web view loads after the screen opens, so the test waits until a URL has been
        // loaded.
        LoginScreens.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(screens.server.url() + "/pages/information.html?informationId=93", shadowOf(page).getLastLoadedUrl());
        // Robolectric's web view renders no page content, so the loaded URL is fetched with Jsoup
        // and its body text compared.
        assertEquals("行业动态：长租公寓新规发布 2019-04-22 10:00:00 新规要求租金不得通过贷款支付。",
                Jsoup.connect(shadowOf(page).getLastLoadedUrl()).get().body().text());
    }
}
