/*
 * With the LoginScreens rule signed in as member 13800000002, follows the bank card row of
 * MyInformationActivity. With no card, it opens BindBankCardActivity to bind one. With a card, it
 * opens BankCardActivity, whose change button opens the bind form again. The test checks what the
 * screens show and the stub server's bankCard record. A second test sets the member as not
 * certified and expects a toast with no screen opened.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.MyInformationActivityTest.text;
import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {
    @Rule
    public LoginScreens rest = new LoginScreens();

    @Test
    public void bindACardThenChangeIt() {
        rest.signIn("13800000002", "123456");
        MyInformationActivity info = rest.open(MyInformationActivity.class, new Intent());
        // Waits for the member's details to load, because what the bank card row does depends on
        // them.
        waitFor(() -> text(info, R.id.tv_name).length() > 0);
        LoginScreens.pause();
        info.findViewById(R.id.ll_bind_bank_card_my).performClick();
        // With no card yet, the row is expected to open the bind form.
        BindBankCardActivity bind = rest.open(BindBankCardActivity.class, shadowOf(info).getNextStartedActivity());
        type(bind, R.id.et_user_name, "李明");
        type(bind, R.id.et_bank_name, "建设银行");
        type(bind, R.id.et_bank_number, "6217000000000000002");
        bind.findViewById(R.id.btn_save).performClick();
        waitFor(bind::isFinishing);
        // After the bind form finishes, the information screen is expected to show the new number.
        waitFor(() -> "6217000000000000002".equals(text(info, R.id.tv_card_number)));

        LoginScreens.pause();
        info.findViewById(R.id.ll_bind_bank_card_my).performClick();
        // Now that a card exists, the same row is expected to open the card screen instead.
        BankCardActivity cards = rest.open(BankCardActivity.class, shadowOf(info).getNextStartedActivity());
        waitFor(() -> "建设银行".equals(text(cards, R.id.tv_bank_name)));
        assertEquals("李明", text(cards, R.id.tv_user_name));

        cards.findViewById(R.id.tv_change_bank_card).performClick();
        BindBankCardActivity change = rest.open(BindBankCardActivity.class, shadowOf(cards).getNextStartedActivity());
        // The change form is expected to come prefilled with the cardholder's name.
        assertEquals("李明", text(change, R.id.et_user_name));
        type(change, R.id.et_bank_name, "农业银行");
        type(change, R.id.et_bank_number, "6228000000000000003");
        change.findViewById(R.id.btn_save).performClick();
        waitFor(change::isFinishing);
        waitFor(() -> "6228000000000000003".equals(text(cards, R.id.tv_bank_number)));
        // Finds member 2's card record; the test expects it to hold the changed bank.
        JsonObject card = rest.server.records("bankCard").stream()
                .filter(c -> "2".equals(c.get("memberId").getAsString())).findFirst().get();
        assertEquals("农业银行", card.get("bankCardName").getAsString());
    }

    @Test
    public void aCardNeedsTheNameCertified() {
        // Marks the member as not certified on the stub server before signing in.
        rest.member("13800000002").addProperty("idCardIsauth", "0");
        rest.signIn("13800000002", "123456");
        MyInformationActivity info = rest.open(MyInformationActivity.class, new Intent());
        waitFor(() -> "未认证".equals(text(info, R.id.tv_state_cert_name)));
        LoginScreens.pause();
        info.findViewById(R.id.ll_bind_bank_card_my).performClick();
        assertEquals("您还未通过实名认证", ShadowToast.getTextOfLatestToast());
        // Beyond the toast, no screen is started.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }
}
