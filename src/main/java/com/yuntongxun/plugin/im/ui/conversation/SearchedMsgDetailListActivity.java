/*
 * Shows the messages a search found in one conversation and opens that conversation when a message
 * is tapped. The messages arrive as a parcelable list under MSG_IDS and the contact id under
 * RECIPIENTS. onCreate reads the contact id before initView, so the adapter is built with it.
 */
package com.yuntongxun.plugin.im.ui.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchedMsgDetailListActivity extends RongXinFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String MSG_IDS= "Msg_Ids";
	public static final String RECIPIENTS= "recipients";


	private SearchedMsgDetailListAdapter mAdapter;
	private ListView mListView;
    private String  mobileNumber;

    private CCPPullToRefreshListView mPullRefreshListView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searched_listview);
        mobileNumber = getIntent().getStringExtra(RECIPIENTS);
		initView();
	}


	private void initView() {

        // Detaches any earlier adapter if the view is set up again; on the first call mListView is
        // still null.
        if(mListView != null){
            mListView.setAdapter(null);
        }

        mPullRefreshListView = (CCPPullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setListView(SearchedMsgDetailListActivity.this, R.layout.local_contact, false);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDrawingCacheEnabled(false);
        mListView.setScrollingCacheEnabled(false);

        mListView.setOnItemClickListener(this);

        Intent intent = getIntent();

        // When the extra is absent, list is null and is passed to setDatas as it is.
        List<ECMessage> list = intent.getParcelableArrayListExtra(MSG_IDS);

        //绑定View
        mAdapter = new SearchedMsgDetailListAdapter(this, mobileNumber);

        mAdapter.setDatas((ArrayList<ECMessage>)list);
        mListView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the left button reacts: it hides the soft keyboard, then finishes.
		if (vid == R.id.btn_left) {

			hideSoftKeyboard();
			finish();
		}

	}

	/**
	 * 点击跳转到对应的聊天界面
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ECMessage  message = mAdapter.getItem(position);

        String to = message.getTo();

        // The message's recipient decides the target. A g-prefixed recipient opens that group's
        // chat, titled with its local name or the id. Any other message opens the chat with the
        // RECIPIENTS contact and its nickname, not with the message's recipient.
        if (to.toLowerCase(Locale.getDefault()).startsWith("g")) {

            ECGroup group =  DBECGroupTools.getInstance().getECGroup(to);

            // the group may be missing from the local database
            IMChattingHelper.getInstance().startConversationActivity(this,to,group != null ? group.getName() : to);

        } else {
            String disPalyName  = IMPluginHelper.initNickName(this, mobileNumber);
            IMChattingHelper.getInstance().startConversationActivity(this,mobileNumber,disPalyName);
        }
	}

}
