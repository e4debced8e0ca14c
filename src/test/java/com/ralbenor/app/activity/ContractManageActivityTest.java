/*
 * Checks both landlord contract lists. The signed list has two rows, and the first opens
 * ContractWebActivity with its contract id. The waiting list has one row that opens the same
 * screen with the house and member ids instead.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractManageActivityTest extends LandlordScreens {

    @Test
    public void theSignedAndTheWaitingContractsOpenTheirPages() throws Exception {
        ContractManageActivity signed = open(ContractManageActivity.class, new Intent());
        RecyclerView contracts = signed.findViewById(R.id.rv_public);
        await(() -> rows(contracts) == 2);
        assertEquals("甘井子万达两居", text(row(contracts, 0), R.id.tv_title_contract_manager_item));
        row(contracts, 0).performClick();
        assertEquals("52", next(signed, ContractWebActivity.class).getIntent().getStringExtra("contractId"));

        // The waiting list is a separate activity opened on its own, not reached from the signed
        // list.
        WaitSignContractActivity waiting = open(WaitSignContractActivity.class, new Intent());
        RecyclerView toSign = waiting.findViewById(R.id.rv_public);
        await(() -> rows(toSign) == 1);
        assertEquals("沙河口精装一居", text(row(toSign, 0), R.id.tv_title_wait_sign_contract_item));
        row(toSign, 0).performClick();
        Intent page = next(waiting, ContractWebActivity.class).getIntent();
        assertEquals("12", page.getStringExtra("houseId"));
        assertEquals("1", page.getStringExtra("memberId"));
    }
}
