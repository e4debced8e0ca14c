package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest extends CrowdScreens {

    @After
    public void leaveTheChats() {
        ECDevice.unInitialize();
    }

    @Test
    public void theTeamIsListedEachMemberChattedWithAndUnreadMessagesCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveString(app, "isFirst", "0");
        SharedPreferencesUtil.saveString(app, "phone", "13800000003");
        MyTeamActivity team = open(MyTeamActivity.class, null);
        RecyclerView members = team.findViewById(R.id.rv_zb_my_team);
        await(() -> rows(members) == 1 && "1".equals(SharedPreferencesUtil.getStringValue(app, "isFirst", "")));
        assertEquals("13800000003", text(team.getWindow().getDecorView(), R.id.tv_mobile_my_team));
        assertEquals("共有1个众包人员", text(team.getWindow().getDecorView(), R.id.tv_count_my_team));
        assertEquals("李明", text(row(members, 0), R.id.tv_name));
        assertEquals(1, rows(team.findViewById(R.id.rv_customer_service)));

        row(members, 0).findViewById(R.id.ll_chat_customer_service_item).performClick();
        Intent chat = shadowOf(team).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("recipients"));

        team.findViewById(R.id.ll_chat).performClick();
        open(ConversationActivity.class, shadowOf(team).getNextStartedActivity());
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom("13800000002");
        message.setTo("13800000003");
        message.setBody(new ECTextMessageBody("明天几点看房？"));
        ECDevice.deliverMessage(message);
        View unread = team.findViewById(R.id.tv_unread);
        await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", text(team.getWindow().getDecorView(), R.id.tv_unread));
    }
}
