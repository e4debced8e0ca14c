/*
 * Opens the landlord's check list screen and checks that its only row shows the house title.
 * Tapping the row opens WebActivity with the type and house id as string extras.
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
public class CheckListActivityTest extends LandlordScreens {

    @Test
    public void theCheckListsOfTheHousesOpenTheirPages() throws Exception {
        CheckListActivity screen = open(CheckListActivity.class, new Intent());
        RecyclerView lists = screen.findViewById(R.id.rv_public);
        await(() -> rows(lists) == 1);
        assertEquals("沙河口精装一居", text(row(lists, 0), R.id.tv_title_check_list_item));
        row(lists, 0).performClick();
        Intent page = next(screen, WebActivity.class).getIntent();
        // Both extras are read with getStringExtra, so a caller putting them in as ints would read
        // back null here.
        assertEquals("24", page.getStringExtra("type"));
        assertEquals("12", page.getStringExtra("houseId"));
    }
}
