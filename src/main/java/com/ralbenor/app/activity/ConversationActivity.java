package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ChatEvent;
import com.ralbenor.app.utils.StatusBarUtils;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.port.OnUpdateMsgUnreadCountsListener;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ConversationListFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The team's chats: the IM plug-in's conversation list under this screen's title bar. Each change
 * of the list posts the unread count as a ChatEvent, which the team screen shows on its badge.
 */
public class ConversationActivity extends AppCompatActivity implements OnUpdateMsgUnreadCountsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.messages_crowd));
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ConversationListFragment.EXTRA_SHOW_TITLE, false);
        fragment.setArguments(bundle);
        // A recreated screen gets its list back from the fragment manager; adding it again would overlap.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_conversation, fragment).commit();
        }
    }

    @Override
    public void OnUpdateMsgUnreadCounts() {
        EventBus.getDefault().post(new ChatEvent(String.valueOf(IMPluginManager.getUnReadMsgCount())));
    }
}
