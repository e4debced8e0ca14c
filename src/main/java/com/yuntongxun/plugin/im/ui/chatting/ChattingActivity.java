/*
 * Hosts a chat screen for a single recipient id taken from the "recipients" intent extra: it adds
 * the attachment panel item list to the intent extras, then adds a ChattingFragment that gets
 * those extras as its arguments. An id that starts with "g" in any case is treated as a group
 * chat, which changes the panel items, the screen the top bar's right button opens, and whether
 * online state is requested. Plugin panels registered on IMPluginManager are deduplicated and
 * filtered by chat type, then added after the built-in items. Clicks on them are later matched to
 * their listener by panel name, either right away or after a contact picker returns with request
 * code 26. Request code 6 comes back from the detail screens and can close the chat.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.OnGetViewListener;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.IMPanel;
import com.yuntongxun.plugin.im.manager.port.OnIMPanelClickListener;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.contact.MultiTalkSelectContactUI;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.yuntongxun.plugin.im.ui.group.GroupInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ChattingActivity extends RongXinFragmentActivity implements OnGetViewListener, ChattingFragment.OnChattingAttachListener {
	/**
	 * Intent extra key; the value is the message send time
	 */
	public static final String MsgTime = "msgtime";

	private static final String TAG = "RongXin.ChattingActivity";
	private ChattingFragment mChattingFragment;
	/**
	 * Set from the extras before the panel list is built and user state is requested, because
	 * isPeerChat reads it.
	 */
	private String mRecipients;
	/**
	 * Contact name from the "contact_user" extra, used as the top bar title.
	 */
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		
		// When this extra is missing the activity finishes before any content or fragment exists,
		// so mChattingFragment stays null and dispatchKeyEvent uses only the default handling.
		String recipients = getIntent().getStringExtra("recipients");
		if (recipients == null) {
			finish();
			LogUtil.e(TAG, "recipients is null !!");
			return;
		}
		
		View rootView = View.inflate(this, R.layout.chattingui_activity_container, null);
		setContentView(rootView);

		mChattingFragment = new ChattingFragment();
		
		Bundle extras = getIntent().getExtras();
		// Defaults to 0 when absent; it is written back so the fragment arguments always carry the
		// MsgTime key.
		final long msgtime = getIntent().getLongExtra(MsgTime, 0);
		if (extras != null) {
			mRecipients = extras.getString("recipients");
			name = extras.getString("contact_user");
			extras.putLong(MsgTime, msgtime);
			extras.putBoolean("from_chatting_activity", true);
			initChatToolItem(extras);
            mChattingFragment.setArguments(extras);
			LogUtil.e(TAG, "start im to id is " + mRecipients +" name is "+ name);
		} else {
			mChattingFragment.setArguments(null);
		}
		// The state callback sets the subtitle only if initCustomTopBar has already stored
		// topBarView; an earlier answer is dropped.
		aysnUserState();

		getSupportFragmentManager().beginTransaction().add(rootView.getId(),
				mChattingFragment).commit();
		onActivityCreate();
	}

	/**
	 * Group chats get five built-in items and single chats get six, with burn-after-reading added
	 * last. Plugin panels of type BOTH or of the matching chat type follow in their list order, so
	 * a SINGLECHAT panel shows only for a non-group recipient. Deduplication changes the manager's
	 * shared panelList in place.
	 */
	public void initChatToolItem(Bundle bundle) {
		ArrayList<AppPanelControl.Item> list = new ArrayList<AppPanelControl.Item>();
		removeDuplicate(IMPluginManager.getManager().panelList);
		if(isPeerChat()){//群聊
			AppPanelControl.Item[] panelItems = { new AppPanelControl.Item(
					R.string.app_panel_pic), new AppPanelControl.Item(
					R.string.app_panel_tackpic), new AppPanelControl.Item(
					R.string.app_panel_file), new AppPanelControl.Item(
					R.string.app_panel_richtext), new AppPanelControl.Item(
					R.string.app_panel_location)};
			for (AppPanelControl.Item item : panelItems) {
				list.add(item);
			}
			for(IMPanel ppb : IMPluginManager.getManager().panelList){
				if(ppb.getPanelType() == IMPanel.PANELTYPE.BOTH||ppb.getPanelType() == IMPanel.PANELTYPE.GROUPCHAT){
					AppPanelControl.Item item1 = new AppPanelControl.Item(ppb.getPannelName(),ppb.getPannelIcon());
					list.add(item1);
				}
			}
			bundle.putParcelableArrayList("item", list);
		}else{
			AppPanelControl.Item[] panelItems = { new AppPanelControl.Item(
					R.string.app_panel_pic), new AppPanelControl.Item(
					R.string.app_panel_tackpic), new AppPanelControl.Item(
					R.string.app_panel_file), new AppPanelControl.Item(
					R.string.app_panel_richtext), new AppPanelControl.Item(
					R.string.app_panel_location),new AppPanelControl.Item(
					R.string.app_panel_burnmsg)};
			for (AppPanelControl.Item item : panelItems) {
				list.add(item);
			}
			for(IMPanel ppb : IMPluginManager.getManager().panelList){
				if(ppb.getPanelType() == IMPanel.PANELTYPE.BOTH||ppb.getPanelType() == IMPanel.PANELTYPE.SINGLECHAT){
					AppPanelControl.Item item1 = new AppPanelControl.Item(ppb.getPannelName(),ppb.getPannelIcon());
					list.add(item1);
				}
			}
			
			bundle.putParcelableArrayList("item", list);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mChattingFragment != null) {
			// The fragment gets each key event first; when it returns true, the activity's own
			// dispatch is skipped for that event.
			return mChattingFragment.onKeyDown(event.getKeyCode(), event) || super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected boolean isEnableSwipe() {
		return false;
	}

	private TopBarView topBarView;

	/**
	 * Only single chats request online state; group chats leave the subtitle unset.
	 */
	public void aysnUserState() {
		if (!isPeerChat()) {

			ECDevice.getUsersState(new String[]{mRecipients},
					new ECDevice.OnGetUsersStateListener() {
						@Override
						public void onGetUsersState(ECError error, ECUserState... states) {
							LogUtil.e("---用户在线状态---" + error.errorCode);
							// Any other result code leaves the subtitle as it was.
							if (error.errorCode == 200) {

								// Starts as the offline text and is replaced by "device - network"
								// when a matching entry is online; if several entries match, the
								// last online one wins.
								String TitleKey = SDKCoreHelper.getContext().getString(R.string.ytx_off_line);
								for (ECUserState ustat : states) {
									if (ustat.getUserId().equals(mRecipients) && ustat.isOnline()) {
										TitleKey = DemoUtils.getDeviceWithType(ustat.getDeviceType()) + " - " + DemoUtils.getNetWorkWithType(ustat.getNetworkType());
									}
								}
								if (mChattingFragment != null && topBarView != null) {
									topBarView.setMiddleSubTitle(TitleKey);
								}

							}
						}
					});
		}
	}


	@Override
	public void hideSoftKeyboard() {
		// Returns without doing anything when no view has focus or the focused view has no window
		// token yet.
		InputMethodManager inputMethodManager = (InputMethodManager) SDKCoreHelper.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputMethodManager) {
			View localView = getCurrentFocus();
			if (localView == null || localView.getWindowToken() == null) {
				return;
			}
			IBinder windowToken = localView.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public boolean isPeerChat() {
		// For example, "G1001" and "g1001" count as group chats, while "user1" or a null id count
		// as a single chat.
		return mRecipients != null && mRecipients.toLowerCase().startsWith("g");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		// Cancelled or empty results are ignored for both request codes below.
		if (resultCode != Activity.RESULT_OK || data==null) {
			LogUtil.d(getClass().getName(), "resultCode!= Activity.RESULT_OK||data==null");
			return;
		}

		// Result of the contact picker started by onPanleItemClick; the panel name comes back in
		// the result so the same listener can be found again and given the selected ids.
		if (requestCode == 26) {
			String[] selectedContect = data.getStringArrayExtra("Select_Contact");
			String panelEventName = data.getStringExtra("panel_event_name");
			OnIMPanelClickListener clickListener = getOnIMPanelClickListener(panelEventName);
			if(clickListener==null){
				return;
			}else{
				clickListener.onIMPanelClick(this,selectedContect);
			}
		}
		// Result of SinglePersonInfo or GroupInfoActivity; a true quit flag closes the chat as
		// well.
		if (requestCode == 6) {

			boolean quit = data.getBooleanExtra("com.yuntongxun.rongxin_quit", false);
			if (quit) {
				finish();
			}
		}
	}

	@Override
	public void initCustomTopBar(CCPFragment fragment) {
		// Works only when the fragment's top bar is a TopBarView; it is stored so the user state
		// callback can set its subtitle.
		View topbar = fragment.getTopBarView();		if (topbar instanceof TopBarView) {
			topBarView = (TopBarView) topbar;
			topBarView.setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, isPeerChat() ? R.drawable.title_bar_group_details_01 : R.drawable.title_bar_detail,name, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_left) {
						// The keyboard is hidden while the window still has focus, before
						// finishing.
						hideSoftKeyboard();
						finish();
					} else if (v.getId() == R.id.btn_right) {
						if (!isPeerChat()) {
							Intent intent = new Intent(ChattingActivity.this, SinglePersonInfo.class);
							intent.putExtra("recipients", mRecipients);
							startActivityForResult(intent, 6);
						} else {
							Intent intent = new Intent(ChattingActivity.this, GroupInfoActivity.class);
							intent.putExtra("group_id", mRecipients);
							startActivityForResult(intent, 6);
						}
					}
				}
			});
			// A drawable set on the manager replaces the default right button icon for that chat
			// type.
			if (isPeerChat()) {
                Drawable d = IMPluginManager.getManager().mTopBarGroupDrawable;
                if(d!= null){
					topBarView.getRightButton().setImageDrawable(d);
				}
            } else {
                Drawable d = IMPluginManager.getManager().mTopBarSingleDrawable;
                if(d!= null){
					topBarView.getRightButton().setImageDrawable(d);
				}
            }
		}
	}

	@Override
	public int getTitleLayoutId(CCPFragment fragment) {
		return 0;
	}


	@Override
	public boolean onPanleItemClick(int page, int capabilityId, String capabilityName) {

		OnIMPanelClickListener clicklistener = getOnIMPanelClickListener(capabilityName);

		if(clicklistener!=null){
			if(isPeerChat()&&clicklistener.onPanelSelectContacts(this)
					&& getString(R.string.app_panel_wbss).equals(capabilityName)){
				Intent intent = new Intent();
				intent.setClass(SDKCoreHelper.getContext(),MultiTalkSelectContactUI.class);
				intent.putExtra("multi_group_id",mRecipients);
				intent.putExtra("panel_event_name",capabilityName);
				intent.putExtra("multi_count_limit",clicklistener.onPanelSelectLimit());
				startActivityForResult(intent,26);
			}else{
				clicklistener.onIMPanelClick(this,mRecipients);
			}
		}

		return false;
	}

	/**
	 * Returns the listener of the first panel whose name equals the key, or null when the list is
	 * null or nothing matches.
	 */
	OnIMPanelClickListener getOnIMPanelClickListener(String key){
		OnIMPanelClickListener retListener = null;
		if(IMPluginManager.getManager().panelList != null){
			for (IMPanel ppb : IMPluginManager.getManager().panelList) {
				if (ppb.getPannelName().equals(key)) {
					retListener = ppb.getOnImPannelClicklistener();
					break;
				}
			}
		}
		return retListener;
	}

    /**
     * Keeps the first of any entries whose name, icon and type all match, comparing the icon and
     * type with ==. The inner loop runs from the end down to just past i, so removing index j
     * never shifts an index still to be checked. For example, [A, B, A2] with A2 matching A loses
     * A2 when i=0 and j=2, leaving [A, B]. A list with zero or one entry is left unchanged.
     */
    public static void removeDuplicate(List<IMPanel> list)   {
        for(int i=0;i<list.size()-1;i++)  {
            for  (int j = list.size()-1;j>i;j--){
                if  (list.get(j).getPannelName().equals(list.get(i).getPannelName())
						&& list.get(j).getPannelIcon()==(list.get(i).getPannelIcon())
						&& list.get(j).getPanelType()==(list.get(i).getPanelType())){
                    list.remove(j);
                }
            }
        }
    }

}
