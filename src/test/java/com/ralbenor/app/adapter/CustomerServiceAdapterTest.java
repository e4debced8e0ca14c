/*
 * Signs in as member 3, opens the team screen and checks its single customer-service row. The
 * row's label joins the staff member's phone and role, and tapping its chat area starts the chat
 * activity addressed to that same phone.
 */
package com.ralbenor.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.MyTeamActivity;
import com.ralbenor.app.activity.ServiceScreens;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceAdapterTest extends ServiceScreens {

    @Test
    public void theTeamsCustomerServiceRowOpensAChatWithTheStaff() throws Exception {
        signInAs("13800000003");
        MyTeamActivity team = open(MyTeamActivity.class, null);
        RecyclerView staff = team.findViewById(R.id.rv_customer_service);
        // The adapter is set once the server answers, so the wait holds until it exists with
        // exactly the one staff row.
        await(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() == 1);
        // Robolectric does not lay the list out by itself, so it is measured and laid out at 1080
        // by 1920 pixels. Without this no view holder is bound, and position 0 would return null.
        staff.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        staff.layout(0, 0, 1080, 1920);
        View row = staff.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("13800000004- - 客服", ((TextView) row.findViewById(R.id.tv_name_customer_service_item)).getText().toString());

        row.findViewById(R.id.ll_chat_customer_service_item).performClick();
        Intent chat = shadowOf(team).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Both extras carry the phone shown in the row's label.
        assertEquals("13800000004", chat.getStringExtra("recipients"));
        assertEquals("13800000004", chat.getStringExtra("contact_user"));
    }
}
