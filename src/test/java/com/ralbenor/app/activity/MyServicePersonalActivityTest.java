/*
 * Checks the list of service staff a member sees. The tenant, reaching it from the service tab,
 * sees one row with a name and phone. A member with no staff sees the empty view, and the list
 * stays hidden.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyServicePersonalActivityTest extends ServiceScreens {

    @Test
    public void theTenantSeesTheStaffThatServesHisHouse() throws Exception {
        MyServicePersonalActivity staff = open(MyServicePersonalActivity.class,
                openFromTab("13800000002", R.id.tab_service, R.id.ll_person_service_my_service, MyServicePersonalActivity.class));
        View list = staff.findViewById(android.R.id.content);
        await(() -> rows(list) == 1);
        assertEquals("姓名：刘强", text(row(list, 0), R.id.tv_name_service_personal_item));
        assertEquals("电话：13800000004", text(row(list, 0), R.id.tv_mobile_service_personal_item));
    }

    @Test
    public void aMemberWithoutStaffSeesTheEmptyList() throws Exception {
        // Signs in as a member who has no staff, then opens the screen directly with no intent.
        signInAs("13800000003");
        MyServicePersonalActivity staff = open(MyServicePersonalActivity.class, null);
        // The empty view appears only after the server reply, so the wait comes before the check
        // that the list is gone.
        await(() -> staff.findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, staff.findViewById(R.id.rv_public).getVisibility());
    }
}
