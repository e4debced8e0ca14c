/*
 * Drives the wallet screen reached from the mine tab through three cases: withdrawing to a bank
 * card through a web page, being sent to bind a card when the member has none, and being refused
 * when the balance is zero. Each test first calls wallet(), which opens the screen and waits for
 * the expected balance, so later clicks act on loaded data. The three mobiles map to three member
 * records on the test server, each with a different balance and card state.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest extends ServiceScreens {

    /** Opens the wallet of the member from the mine tab and waits for its balance. */
    private MoneyActivity wallet(String mobile, String balance) throws Exception {
        // openFromTab returns the intent started from the tab's row, and open turns that intent
        // into the running MoneyActivity.
        MoneyActivity wallet = open(MoneyActivity.class,
                openFromTab(mobile, R.id.tab_my, R.id.tv_money_my, MoneyActivity.class));
        // The balance label is filled only after a server reply, so this wait both syncs with the
        // screen and checks the figure, e.g. "¥ 1200.00" for the first member.
        await(() -> text(wallet, R.id.tv_count_money).equals(balance));
        return wallet;
    }

    @Test
    public void theLandlordWithdrawsToHisCardOnThePageAndSeesTheBalanceAndTheWalletsDetail() throws Exception {
        MoneyActivity wallet = wallet("13800000001", "¥ 1200.00");
        clickOnce(wallet.findViewById(R.id.btn_apply_money));
        // The withdraw button shows a dialog of payout ways, and its bank card row is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bank_card).performClick();
        await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent withdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), withdraw.getComponent().getClassName());
        // The page is expected to start with type "27" and applyType "3" for a card withdrawal.
        assertEquals("27", withdraw.getStringExtra("type"));
        assertEquals("3", withdraw.getStringExtra("applyType"));
        WebView page = open(WebViewActivity.class, withdraw).findViewById(R.id.web_view);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The script submits the loaded form with amount 200, so the balance on the wallet, which
        // is still open, drops from 1200.00 to 1000.00.
        runScript(page, submit(shadowOf(page).getLastLoadedUrl(), "amount", "200"));
        await(() -> text(wallet, R.id.tv_count_money).equals("¥ 1000.00"));

        clickOnce(wallet.findViewById(R.id.tv_detail_money));
        // The detail list is expected to show two rows in order: a "+ 2600" entry, then a "- 200"
        // entry.
        Intent opened = shadowOf(wallet).getNextStartedActivity();
        MoneyDetailActivity detail = open(MoneyDetailActivity.class, opened);
        View list = detail.findViewById(android.R.id.content);
        await(() -> rows(list) == 2);
        assertEquals("租金收入", text(row(list, 0), R.id.tv_title_detail_money_item));
        assertEquals("2019-05-01 12:00:00", text(row(list, 0), R.id.tv_time_detail_money_item));
        assertEquals("+ 2600", text(row(list, 0), R.id.tv_price_detail_money_item));
        assertEquals("零钱提现", text(row(list, 1), R.id.tv_title_detail_money_item));
        assertEquals("- 200", text(row(list, 1), R.id.tv_price_detail_money_item));
    }

    @Test
    public void aMemberWithoutACardIsAskedToBindOne() throws Exception {
        MoneyActivity wallet = wallet("13800000002", "¥ 86.50");
        clickOnce(wallet.findViewById(R.id.btn_apply_money));
        Dialog ways = ShadowDialog.getLatestDialog();
        ways.findViewById(R.id.ll_bank_card).performClick();
        // A second dialog replaces the ways dialog, so the wait checks that the latest dialog is a
        // different one, that it is showing and that it has a confirm button before it is tapped.
        await(() -> ShadowDialog.getLatestDialog() != ways && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog).performClick();
        Intent bind = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BindBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen is expected to start with code "0".
        assertEquals("0", bind.getStringExtra("code"));
    }

    @Test
    public void anEmptyWalletCannotBeWithdrawnFrom() throws Exception {
        MoneyActivity wallet = wallet("13800000004", "¥ 0.00");
        clickOnce(wallet.findViewById(R.id.btn_apply_money));
        // With a 0.00 balance the click only shows the toast and starts no screen.
        assertEquals("您的零钱余额不足", ShadowToast.getTextOfLatestToast());
    }
}
