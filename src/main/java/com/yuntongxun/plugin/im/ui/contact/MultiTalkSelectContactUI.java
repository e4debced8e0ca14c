/*
 * Lets the user pick members of a group for a multi-party talk and returns their accounts to the
 * calling activity. The group id, a panel event name, a selection limit and a list of
 * already-chosen accounts arrive as intent extras. The adapter loads group members from the local
 * database through a cursor and keeps the picked accounts. Row taps toggle accounts in that list,
 * and the top bar counter is refreshed after each change. The confirm button sends the list back,
 * while back, the left button and an empty selection end with no selection returned.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.biaoqingmm.EmojiconTextView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SearchView;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人会话选人界面
 */
public class MultiTalkSelectContactUI extends ECSuperActivity implements View.OnClickListener {

	private TopBarView topBarView;
	/**
	 * Maximum number of picks, taken from the "multi_count_limit" extra; -1 when the extra is
	 * missing.
	 */
	private int mMaxCount  = -1;
	private ListView mListView;
	private MultiSelectAdapter mAdapter;
	private String mGroupId;
	private String mPanelName;
	private SearchView mSearchView;

	/**
	 * Accounts chosen before this screen opened. It is replaced by the intent extra in onCreate,
	 * which may make it null.
	 */
	private ArrayList<String> hasSelectedContacts = new ArrayList<String>();

	/**
	 * With no positive limit, confirm stays disabled and its label is not updated. Otherwise it
	 * shows picks over limit, for example "确定(2/5)" for two picks out of five.
	 */
	private void updateTopBarViewCount() {
		if(mMaxCount<=0) {
			topBarView.getRightText().setEnabled(false);
		} else {
			topBarView.getRightText().setEnabled(true);
			topBarView.getRightText().setText("确定(" +mAdapter.getContacts().size()+"/"+mMaxCount+")");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topBarView = getTopBarView();
		topBarView.setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, getString(R.string.app_ok), getString(R.string.app_title_multi_talk_select_contact), this);
		mGroupId = getIntent().getStringExtra("multi_group_id");
		mPanelName = getIntent().getStringExtra("panel_event_name");
		mMaxCount = getIntent().getIntExtra("multi_count_limit", -1);
		// These accounts are shown checked and locked, and taps on them are ignored.
		hasSelectedContacts = getIntent().getStringArrayListExtra("extra_has_selected");
		topBarView.getRightText().setEnabled(false);
		initView();
		updateTopBarViewCount();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.chatroom_member_lv);
		mListView.setOnItemClickListener(onItemClickListener);
		mAdapter = new MultiSelectAdapter(this, new ECGroupMember(), mGroupId);
		mListView.setAdapter(mAdapter);

		mSearchView = (SearchView) findViewById(R.id.search_ll);

	}

	@Override
	public int getLayoutId() {
		return R.layout.ytx_activity_multi_talk_select_contact_ui;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only a confirm (left == true) with at least one pick returns RESULT_OK. The list sent back
	 * is the adapter's own list, so adding the current user here also changes the adapter's
	 * selection.
	 */
	private void goBack(boolean left) {
		if(left) {
			if(mAdapter==null) {
				return;

			}
			List<String> contacts = mAdapter.getContacts();
			if(contacts!=null && !contacts.isEmpty()) {
				Intent intent = new Intent();
				// Puts the current user first unless already present; for example, picks [b, c] by
				// user a become [a, b, c].
				if(!contacts.contains(AppMgr.getUserId())) {
					contacts.add(0, AppMgr.getUserId());
				}
				// For the "hengxin_vidyo" panel, the current user just added is taken out again,
				// so only the picked accounts are returned.
				if(mPanelName.equals("hengxin_vidyo") && contacts.contains(AppMgr.getUserId())) {
					contacts.remove(AppMgr.getUserId());
				}
				intent.putExtra("Select_Contact", contacts.toArray(new String[0]));
				intent.putExtra("panel_event_name", mPanelName);
				setResult(Activity.RESULT_OK, intent);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		} else {
			setResult(Activity.RESULT_CANCELED);
		}

		finish();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Finishes without calling setResult, so the caller receives the default canceled result.
		if (id == R.id.btn_left) {
			hideSoftKeyboard();
			finish();
		} else if (id == R.id.text_right) {
			goBack(true);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mAdapter != null) {
				ECGroupMember user = (ECGroupMember) mAdapter.getItem(position);
				// The current user's own row cannot be toggled.
				if (user == null || AppMgr.getUserId().equals(user.getVoipAccount())) {
					return;
				}

				if(hasSelectedContacts!=null && hasSelectedContacts.size()>0 && hasSelectedContacts.contains(user.getVoipAccount())) {
					return;
				}
              // Passes the limit so the adapter can refuse an add once the list is full.
              mAdapter.addOrRemove(user.getVoipAccount(), mMaxCount);
				mAdapter.notifyDataSetChanged();
				updateTopBarViewCount();
			}
		}
	};

	/**
	 * Cursor-backed list of group members that also owns the selected-account list read by the
	 * activity.
	 */
	public class MultiSelectAdapter extends AbsAdapter<ECGroupMember> {

		private String mGroupId;
		private List<String> mContacts = new ArrayList<String>();
		MultiSelectAdapter(Context mContext, ECGroupMember o, String groupId) {
			super(mContext, o);
			this.mGroupId = groupId;
		}

		/**
		 * Reloads members of the group filtered by the search text s, then redraws the list.
		 */
		public void notifyChange(String s) {
			Cursor cursor = DBECGroupMemberTools.getInstance().querySubAll(mGroupId, s, -1);
			setCursor(cursor);
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyChange(boolean notify) {
			Cursor memberCursor = DBECGroupMemberTools.getInstance().querySubAll(mGroupId, -1);
			setCursor(memberCursor);
			super.notifyDataSetChanged();
		}

		public List<String> getContacts() {
			return mContacts;
		}

		/**
		 * Removes an account that is already picked. Otherwise it adds the account unless the list
		 * size has reached count, in which case it shows a toast and makes no change. With count
		 * -1, the list size of 0 or more always meets the limit, so every add is refused.
		 */
		public void addOrRemove(String account, int count) {
			if(mContacts.contains(account)) {
				mContacts.remove(account);
			} else {
				if(mContacts.size()>=count) {

					ToastUtil.showMessage("选择人数超过限制");
					return;
				}
				mContacts.add(account);
			}
		}


		@Override
		protected void initCursor() {
			// Loads the full member list when the adapter first needs its cursor.
			notifyChange(false);
		}

		@Override
		protected ECGroupMember getItem(ECGroupMember object, Cursor cursor) {
			ECGroupMember member = new ECGroupMember();
			member.setBelong(mGroupId);
			// Column 0 fills both the account and the display name, so rows show the account
			// unless something else changes the name.
			member.setVoipAccount(cursor.getString(0));
			member.setDisplayName(cursor.getString(0));
			return member;
		}


		class ViewHolder {
			ImageView mAvatar;
			EmojiconTextView name_tv;
			CheckBox mCheckBox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Builds a new row when there is no view to reuse or the reused view has no holder
			// attached.
			if(null == convertView || convertView.getTag() == null) {
				convertView = View.inflate(mContext, R.layout.ytx_multi_select_contact_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.content);
				mViewHolder.name_tv = (EmojiconTextView) convertView.findViewById(R.id.item_nick);
				mViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_contact);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			ECGroupMember user = (ECGroupMember) this.getItem(position);
			if(user!=null) {
				// Selectable rows show their state from mContacts. The current user and
				// preselected accounts are drawn checked but disabled.
				if(user!=null && !AppMgr.getUserId().equals(user.getVoipAccount())
						&& (hasSelectedContacts==null || hasSelectedContacts.size() <=0 || !hasSelectedContacts.contains(user.getVoipAccount()))) {
					mViewHolder.mCheckBox.setChecked(mContacts.contains(user.getVoipAccount()));
					mViewHolder.mCheckBox.setEnabled(true);
				} else {
					mViewHolder.mCheckBox.setEnabled(false);
					mViewHolder.mCheckBox.setChecked(true);
				}
				// Both avatar and nickname use the display name, falling back to the account when
				// the name is empty.
				IMPluginHelper.initAvatarBindCallBack(mContext, mViewHolder.mAvatar, TextUtils.isEmpty(user.getDisplayName()) ? user.getVoipAccount(): user.getDisplayName());
				mViewHolder.name_tv.setText(IMPluginHelper.initNickName(mContext, TextUtils.isEmpty(user.getDisplayName()) ? user.getVoipAccount(): user.getDisplayName()));
			}
			return convertView;
		}
	}
}
