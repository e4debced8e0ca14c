/*
 * Shows the recent-conversation list and lets the user open, delete or mute a conversation. While
 * the search box holds text, the same ListView shows message-search results instead. Views are
 * built in initView from onActivityCreated. The conversation adapter observes the database only
 * between onResume and onPause, and broadcasts for group sync, session deletion and SDK connection
 * state either refresh the list or update the connection banner. The flag mSearching is shared
 * state: the search callback sets it, and both click listeners and the background search result
 * read it to decide which adapter the list positions belong to.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.common.common.dialog.ECListDialog;
import com.yuntongxun.plugin.common.common.dialog.ECProgressDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.view.SearchView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.port.OnUpdateMsgUnreadCountsListener;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.UITabFragment;
import com.yuntongxun.plugin.im.ui.conversation.ConversationAdapter;
import com.yuntongxun.plugin.im.ui.conversation.SearchedConsListAdapter;
import com.yuntongxun.plugin.im.ui.conversation.SearchedMsgDetailListActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.view.NetWarnBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:会话定义列表</p>
 *
 */
public class ConversationListFragment extends UITabFragment implements CCPListAdapter.OnListAdapterCallBackListener, SearchView.SearchContentChangeListener {

    private static final String TAG = "RongXin.ConversationListFragment";
    /**
     * Argument key read in onActivityCreated; when false the top bar is hidden, and it defaults to
     * true when the key or the whole arguments bundle is missing.
     */
    public static final String EXTRA_SHOW_TITLE = "extra_show_title";
    private ListView mListView;
    private ConversationAdapter mAdapter;
    /**
     * Single progress dialog shared by the delete and mute actions; showProcessDialog overwrites
     * it and dismissPostingDialog clears it.
     */
    private ECProgressDialog mPostingdialog;
    private CCPPullToRefreshListView mPullRefreshListView;
    private NetWarnBannerView mBannerView;
    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays null
     * and adapter callbacks are not forwarded.
     */
    private OnUpdateMsgUnreadCountsListener mAttachListener;
    private ImageView emptyView;
    private SearchView searchLayout;
    /**
     * True while the search box holds text; decides whether list positions index mAdapter or
     * mSearchAdapter, and whether a finished search may swap in the search adapter.
     */
    private boolean mSearching = false;
    private View voice_meeting;
    private View video_meeting;
    //搜索聊天消息时所用的adapter
    private SearchedConsListAdapter mSearchAdapter;


    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View visew, int position, long id) {
            if (!mSearching) {
                if (mAdapter != null) {
                    int headerViewsCount = mListView.getHeaderViewsCount();
                    // Taps on header rows are ignored, and data rows are shifted by the header
                    // count; with one header, list position 3 maps to adapter item 2.
                    if (position < headerViewsCount) {
                        return;
                    }
                    int _position = position - headerViewsCount;
                    if (mAdapter != null && mAdapter.getItem(_position) != null) {
                        RXConversation conversation = (RXConversation) mAdapter.getItem(_position);
                        // Three fixed session ids open separate activities by class name instead
                        // of a chat; every other session goes to startChatting.
                        if ("10089".equals(conversation.getSessionId())) {
                            Intent intent = new Intent();
                            intent.setClassName(getActivity(), "com.yuntongxun.rongxin.ui.group.GroupNoticeActivity");
                            startActivity(intent);
                        } else if (UserData.NEW_FRIEND_SENDER.equals(conversation.getSessionId())) {
                            Intent intent = new Intent();
                            intent.setClassName(getActivity(), "com.yuntongxun.rongxin.ui.friend.NewFriendsActivity");
                            startActivity(intent);
                        } else if ("10086".equals(conversation.getSessionId())) {
                            Intent intent = new Intent();
                            intent.setClassName(getContext(), "com.yuntongxun.plugin.officialaccount.ui.OfficialAccountSessionListActivity");
                            startActivity(intent);
                        } else {
                            IMPluginManager.getManager().startChatting(getContext(), conversation.getSessionId());
                        }
                    }
                }
            } else {
                if (mSearchAdapter != null) {
                    int headerViewsCount = mListView.getHeaderViewsCount();
                    // In search mode, header taps give a negative index, which is logged and
                    // ignored.
                    int rPosition = position - headerViewsCount;
                    if (rPosition < 0) {
                        LogUtil.e(this.getClass().getName(), "rPosition <0");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SearchedMsgDetailListActivity.class);
                    List<ECMessage> list = mSearchAdapter.getItem(rPosition);
                    intent.putExtra("recipients", mSearchAdapter.getMobleNumber(rPosition));
                    // The cast needs the search adapter to return an ArrayList of parcelable
                    // messages; the detail activity receives them under Msg_Ids and the number
                    // under recipients.
                    intent.putParcelableArrayListExtra("Msg_Ids", (ArrayList<? extends Parcelable>) list);
                    startActivity(intent);
                }
            }
        }
    };

    private final AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!mSearching && mAdapter != null) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount) {
                    return false;
                }

                int _position = position - headerViewsCount;
                if (mAdapter != null && mAdapter.getItem(_position) != null) {
                    RXConversation conversation = (RXConversation) mAdapter.getItem(_position);
                    // Keeps the raw list position, headers included, because
                    // handleContentMenuClick subtracts the header count itself.
                    final int itemPosition = position;
                    String[] menu = buildMenu(conversation);
                    ECListDialog dialog = new ECListDialog(getActivity(), menu);

                    dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {

                        @Override
                        public void onDialogItemClick(Dialog d, int position) {
                            // The dialog index matches buildMenu's entry order: 0 deletes, 1
                            // toggles mute.
                            handleContentMenuClick(itemPosition, position);
                        }
                    });
                    // The new-friend session gets a fixed title; every other conversation shows
                    // its user name.
                    if (UserData.NEW_FRIEND_SENDER.equals(conversation.getSessionId())) {
                        dialog.setTitle("新联系人消息");
                    } else {
                        dialog.setTitle(conversation.getUsername());
                    }
                    dialog.show();
                    // Returning true consumes the long press so no click follows; false is
                    // returned for header rows, search mode or rows without an item.
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // These three actions are the ones handleReceiver reacts to.
        registerReceiver(new String[]{"com.yuntongxun.rongxin.ACTION_SYNC_GROUP", "com.yuntonxun.ecdemo.ACTION_SESSION_DEL", "com.yuntongxun.Intent_Action_SDK_CONNECT"});
        boolean showTitle = true;
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean(EXTRA_SHOW_TITLE, true);
        }
        getTopBarView().setVisibility(!showTitle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchLayout.setHintText("搜索");
        // The adapter observes the conversation table only while the fragment is visible;
        // notifyChange reloads at once so changes made while paused appear.
        DBRXConversationTools.getInstance().registerObserver(mAdapter);
        mAdapter.notifyChange();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUpdateMsgUnreadCountsListener) {
            mAttachListener = (OnUpdateMsgUnreadCountsListener) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so a paused fragment gets no table updates.
        DBRXConversationTools.getInstance().unregisterObserver(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_conversation;
    }


    private void initView() {
        // If views were already built, the adapter and banner header are detached first, so a
        // repeated initView leaves no stale adapter or duplicate header.
        if (mListView != null) {
            mListView.setAdapter(null);
            if (mBannerView != null) {
                mListView.removeHeaderView(mBannerView);
            }
        }
        mPullRefreshListView = (CCPPullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setListView(getActivity(), R.layout.local_contact, false);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDrawingCacheEnabled(false);
        mListView.setScrollingCacheEnabled(false);
        // 设置空数据提示
        emptyView = (ImageView) findViewById(R.id.empty_conversation_tv);
        mListView.setEmptyView(emptyView);

        mListView.setOnItemLongClickListener(mOnLongClickListener);
        mListView.setOnItemClickListener(mItemClickListener);

        mBannerView = (NetWarnBannerView) findViewById(R.id.connect_view);
        mBannerView.setVisibility(View.GONE);
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
            }
        });

        // The fragment passes itself as the adapter callback, so list changes reach
        // OnListAdapterCallBack and from there the host's unread counter.
        mAdapter = new ConversationAdapter(getActivity(), this);
        mSearchAdapter = new SearchedConsListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        registerForContextMenu(mListView);

        searchLayout = (SearchView) findViewById(R.id.search_ll);
        searchLayout.setTextChangeListener(this);
    }

    private void reTryConnect() {
        ECConnectState connectState = SDKCoreHelper.getConnectState();
        // The SDK is re-initialized only when there is no state or the last attempt failed, so
        // tapping the banner while connecting or connected starts nothing.
        if (connectState == null || connectState == ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity().getApplication());
        }
    }

    public void updateConnectState(ECDevice.ECConnectState connect) {
        // getString below needs an attached fragment, so updates arriving before attach or after
        // detach are ignored.
        if (!isAdded()) {
            return;
        }
        SDKCoreHelper.getConnectState();
        // The banner follows the state read from SDKCoreHelper; the argument is only used in the
        // log line.
        ECConnectState newConnect = SDKCoreHelper.getConnectState();
        if (newConnect == ECConnectState.CONNECTING) {
            mBannerView.setNetWarnText(getString(R.string.im_connecting_server));
            mBannerView.setVisibility(View.VISIBLE);
        } else if (newConnect == ECConnectState.CONNECT_FAILED) {
            mBannerView.setNetWarnText(getString(R.string.im_connect_server_error));
            mBannerView.reconnect(false);
            mBannerView.setVisibility(View.VISIBLE);
        } else if (newConnect == ECConnectState.CONNECT_SUCCESS) {
            mBannerView.setVisibility(View.GONE);
            mBannerView.hideWarnBannerView();
        }
        LogUtil.d(TAG, "updateConnectState connect :" + connect.name());
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(intent.getAction()) || "com.yuntonxun.ecdemo.ACTION_SESSION_DEL".equals(intent.getAction())) {
            if (mAdapter != null) {
                mAdapter.notifyChange();
            }
        } else if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // The state extra is read as an ordinal into ECConnectState, defaulting to ordinal 1
            // when absent; an ordinal outside the enum would throw.
            updateConnectState(ECConnectState.values()[intent.getIntExtra("state", 1)]);
        }
    }

    /**
     * Returns false when the pressed row is a header, and also when the row has no item. It
     * returns null when the menu action runs, and also when there is no adapter. The caller in
     * this class ignores the value.
     */
    private Boolean handleContentMenuClick(int convresion, final int position) {
        if (mAdapter != null) {
            // 减去头布局数量得到数据位置
            int headerViewsCount = mListView.getHeaderViewsCount();
            if (convresion < headerViewsCount) {
                return false;
            }
            int _position = convresion - headerViewsCount;
            if (mAdapter != null && mAdapter.getItem(_position) != null) {
                RXConversation conversation = mAdapter.getItem(_position);

                switch (position) {
                    case 0: { // 删除对话
                        mPostingdialog = new ECProgressDialog(getActivity(), R.string.im_clear_chat);
                        mPostingdialog.show();
                        try {
                            // Deletion runs synchronously on the UI thread; if it throws, only the
                            // stack trace is printed and the progress dialog stays open.
                            DBRXConversationTools.getInstance().deleteChatting(conversation.getSessionId(), false);
                            ToastUtil.showMessage(R.string.im_clear_msg_success);
                            dismissPostingDialog();
                            mAdapter.notifyChange();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 1: { // 群组消息免打扰
                        showProcessDialog();
                        // The new rule is the opposite of the stored one: a group that currently
                        // notifies is set to SILENCE, otherwise to NORMAL. The same captured flag
                        // picks the toast text.
                        final boolean notify = DBECGroupTools.getInstance().isGroupNotify(conversation.getSessionId());
                        final ECGroupOption option = new ECGroupOption();
                        option.setGroupId(conversation.getSessionId()); // 标识开发者需要操作的讨论组对象
                        option.setRule(notify ? ECGroupOption.Rule.SILENCE : ECGroupOption.Rule.NORMAL);
                        // Both callbacks dismiss the progress dialog, but only success refreshes
                        // the list.
                        GroupService.setGroupMessageOption(option, new GroupService.GroupOptionCallback() {
                            @Override
                            public void onComplete(String groupId) {
                                if (mAdapter != null) {
                                    mAdapter.notifyChange();
                                }
                                ToastUtil.showMessage(notify ? R.string.im_new_msg_mute_notify : R.string.im_new_msg_notify);
                                dismissPostingDialog();
                            }

                            @Override
                            public void onError(ECError error) {
                                dismissPostingDialog();
                                ToastUtil.showMessage(R.string.im_setting_error);
                            }
                        });
                    }
                    break;
                }
                return null;
            }
            return false;
        }
        return null;
    }

    public void setMeetingEntranceVisibility(int voiceMeeting, int videomeeting) {
        voice_meeting.setVisibility(voiceMeeting);
        video_meeting.setVisibility(videomeeting);
    }

    @Override
    public void OnListAdapterCallBack() {
        if (mAttachListener != null) {
            mAttachListener.OnUpdateMsgUnreadCounts();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void OnSearchContentChange(CharSequence s, int start, int before, int count) {
        // Any non-empty text enters search mode and starts a new query for each change.
        if (!TextUtils.isEmpty(s)) {
            // 搜索过程中隐藏 emptyview
            mSearching = true;
            mListView.removeViewInLayout(emptyView);
            serachContact(s.toString());
        } else {
            // 回复到最近联系人的状态
            if (before > 0) {
                mListView.setAdapter(mAdapter);
                mSearching = false;
            }
        }
    }

    private void serachContact(final String searchContent) {

        // The LIKE query on stored messages runs off the UI thread, and its result is applied on
        // the UI thread.
        new ECHandlerHelper().postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<ECMessage>> result = DBECMessageTools.getInstance().queryIMessageLike(searchContent);
                Activity activity = getActivity();
                // A fragment detached during the query has no activity, so the result is
                // discarded.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the text may have been cleared while the query
                        // ran; a late result must then not replace the conversation adapter.
                        if (mSearching) {
                            mSearchAdapter.setDatas(result);
                            mListView.setAdapter(mSearchAdapter);
                        }
                    }
                });
            }
        });
    }


    private String[] buildMenu(RXConversation conversation) {
        String[] menu;
        // Session ids starting with g or G count as groups; any other conversation, including a
        // null one, gets only the delete entry.
        if (conversation == null || conversation.getSessionId() == null || !conversation.getSessionId().toLowerCase().startsWith("g")) {
            menu = new String[]{getString(R.string.im_main_delete)};
            return menu;// 只显示删除menu
        } else {
            ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(conversation.getSessionId());
            // The mute entry appears only for groups stored locally and marked as joined; its
            // label depends on isNotice.
            if (ecGroup != null && DBECGroupTools.getInstance().getJoinState(ecGroup.getGroupId())) {
                if (ecGroup.isNotice()) {
                    menu = new String[]{getString(R.string.im_main_delete), getString(R.string.im_menu_mute_notify)};
                } else {
                    menu = new String[]{getString(R.string.im_main_delete), getString(R.string.im_menu_notify)};
                }
            } else {
                menu = new String[]{getString(R.string.im_main_delete)};
            }
        }
        return menu;
    }

    private void dismissPostingDialog() {
        // Nulling the field makes a repeated dismissal a no-op.
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    void showProcessDialog() {
        // Replaces any earlier dialog reference without dismissing that dialog.
        mPostingdialog = new ECProgressDialog(getActivity(), R.string.im_login_posting_submit);
        mPostingdialog.show();
    }
}
