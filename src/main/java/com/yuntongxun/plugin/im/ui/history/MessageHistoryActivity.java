/*
 * Shows a conversation's message history page by page; each page is prepended above the rows
 * already shown when the user pulls down at the top of the list. onCreate reads the talker and the
 * group flag from the intent, builds the list with a header and a pull-down view, and asks the
 * presenter for the first page. The presenter answers through onLoadComplete, onLoadFinish,
 * onFailure and onDownloadComplete. onLoadComplete drops a repeat of the current top message,
 * stores a time from the page as the cursor mLastTime for the next request, and prepends the page
 * through the adapter. The activity also implements MessagePageAble, so rows can reach the
 * activity, list, adapter and click listener.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.presentercore.presenter.IMHistoryPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListClickListener;
import com.yuntongxun.plugin.im.ui.chatting.listview.ECPullDownView;
import com.yuntongxun.plugin.im.ui.chatting.listview.OnListViewTopListener;
import com.yuntongxun.plugin.im.ui.chatting.listview.OnRefreshAdapterDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageHistoryActivity extends BaseECSuperActivity<IHistoryView, IMHistoryPresenter> implements IHistoryView
        , MessagePageAble, IMHistoryPresenter.OnDownloadMessageListener, View.OnClickListener {

    public static final String EXTRA_TALKER = "extra_talker";
    public static final String EXTRA_IS_GROUP = "extra_is_group";
    private static final String TAG = LogUtil.getLogUtilsTag(MessageHistoryActivity.class);

    private HistoryMessageListAdapter mAdapter;
    private ListView mListView;
    private ChattingListClickListener mChattingListClickListener;
    private View mListViewHeadView;
    private ECPullDownView mPullDownView;

    private String talker;
    /**
     * Starts as null before any page arrives; it is passed to the presenter as the paging cursor
     * and set by onLoadComplete.
     */
    private String mLastTime = null;
    private boolean isGroup = false;
    /**
     * The lists that handler shows for what 0 and what 1; both start empty.
     */
    private List<ECMessage> searchResultList = new ArrayList<>();
    private List<ECMessage> tempAllList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the activity: what 0 loads searchResultList
     * into the adapter, what 1 loads tempAllList, and any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mAdapter.setData(searchResultList);
                    break;
                case 1:
                    mAdapter.setData(tempAllList);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        talker = getIntent().getStringExtra(EXTRA_TALKER);
        isGroup = getIntent().getBooleanExtra(EXTRA_IS_GROUP, false);
        initView();
        loadHistoryMessage();
    }

    private void initView() {
        getTopBarView().setTopBarToStatus(1
                , R.drawable.ytx_topbar_back_bt, -1, getString(R.string.str_history_message), this);
        mChattingListClickListener = new ChattingListClickListener(this);
        mListView = (ListView) findViewById(R.id.chatting_history_lv);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setItemsCanFocus(false);
        mListView.setKeepScreenOn(true);
        mListView.setStackFromBottom(false);
        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);

        // The header takes list position 0, which is why the selection positions in onLoadComplete
        // add 1.
        mListViewHeadView = getLayoutInflater().inflate(R.layout.ytx_chatting_list_header, null);
        mListView.addHeaderView(mListViewHeadView);
        mPullDownView = (ECPullDownView) findViewById(R.id.chatting_pull_down_view);
        // The pull-down view starts in its initial state, with refresh on top close turned off
        // until onLoadFinish turns it on.
        mPullDownView.setTopViewInitialize(true);
        mPullDownView.setIsCloseTopAllowRefersh(false);
        mPullDownView.setHasbottomViewWithoutscroll(true);
        mPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnListViewTopListener(mOnListViewTopListener);

        mAdapter = new HistoryMessageListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {
        @Override
        public void refreshData() {
            // Pulling down at the top requests the next page with the current mLastTime.
            loadHistoryMessage();
        }
    };

    private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {

        @Override
        public boolean getIsListViewToTop() {
            // The pull-down view asks this; it returns true only when the child found exists and
            // its top edge is at 0.
            View topChildAt = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return topChildAt != null && topChildAt.getTop() == 0;
        }
    };

    private void loadHistoryMessage() {
        // Does nothing while mPresenter is null.
        if(mPresenter != null) {
            mPresenter.getHistoryMessage(isGroup, talker, 2, mLastTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_message_history;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
            mListView.setAdapter(null);
        }
        mOnListViewTopListener = null;
        mOnRefreshAdapterDataListener = null;
        mPullDownView = null;
        // After the adapter is cleared and the listener references are dropped, a garbage
        // collection is requested.
        System.gc();
    }

    @Override
    public IMHistoryPresenter getPresenter() {
        // Creates the presenter on first use and registers this activity for download callbacks,
        // so finished downloads reach onDownloadComplete.
        if(mPresenter == null) {
            mPresenter = new IMHistoryPresenter();
            mPresenter.setOnDownloadMessageListener(this);
        }
        return mPresenter;
    }

    @Override
    public void onLoadComplete(List<ECMessage> messageHistroyList) {
        if(messageHistroyList != null && messageHistroyList.size() > 0) {
            List<ECMessage> tempList = new ArrayList<>();
            // Messages whose ID equals the current top row's ID are skipped, so a row already
            // shown is not prepended again.
            if(mAdapter.getCount() > 0) {
                ECMessage msg = mAdapter.getItem(0);
                for(int i=0;i<messageHistroyList.size();i++) {
                    ECMessage restMsg = messageHistroyList.get(i);
                    LogUtil.d(TAG, "[onLoadComplete] "+"adapterMsg "+msg.getMsgId()+" restList "+restMsg.getMsgId());
                    if(!msg.getMsgId().equals(restMsg.getMsgId())) {
                        tempList.add(messageHistroyList.get(i));
                    }
                }
            }else {
                // With an empty adapter the presenter's list is used as is, so the reverse below
                // reorders that list itself.
                tempList = messageHistroyList;
            }
            // After reversing, index 0 supplies the cursor and the list is prepended in this
            // order.
            Collections.reverse(tempList);
            LogUtil.d(TAG, "[onLoadComplete] messageHistroyList "+messageHistroyList.size());
            if(tempList.size() > 0) {
                // Formatted with sdf to millisecond precision, so the next request carries the
                // exact time of that message.
                mLastTime = DateUtil.getDateFormat(tempList.get(0).getMsgTime(), sdf);
                LogUtil.e(TAG, "pre time "+mLastTime);
                LogUtil.e(TAG, "last time "+DateUtil.getDateFormat(tempList.get(tempList.size() - 1).getMsgTime(), sdf));
            }else {
                // Every message was a duplicate, so the cursor stays at the oldest message shown.
                mLastTime = DateUtil.getDateFormat(messageHistroyList.get(0).getMsgTime(), sdf);
            }
            LogUtil.d(TAG, "[onLoadComplete] msgID flag is " + mLastTime);
            mAdapter.insertDataArrays(tempList);
            // Position tempList.size() + 1 skips the header and the new rows, so the row that was
            // on top before the prepend stays just below the header and the pull-down top view and
            // the list does not jump.
            mListView.setSelectionFromTop(tempList.size() + 1, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight());
            mListView.setSelectionFromTop(tempList.size() + 1, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight());
        }else {
            LogUtil.d(TAG, "[onLoadComplete] messageHistroyList is null...");
            // With nothing loaded, position 1 is the first message row after the header.
            mListView.setSelectionFromTop(1, mListViewHeadView.getHeight() + mPullDownView.getTopViewHeight());
        }
    }

    /**
     * Pattern yyyy-MM-dd HH:mm:ss.SSS, used for mLastTime and its log lines.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    public void onLoadFinish() {
        LogUtil.d(TAG, "[onLoadFinish]");
        // Once loading finishes, the pull-down view leaves its initial state and closing its top
        // may trigger a refresh.
        mPullDownView.setIsCloseTopAllowRefersh(true);
        mPullDownView.setTopViewInitialize(false);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        LogUtil.d(TAG, "[onFailure] errorCode "+errorCode+" errorMsg "+errorMsg);
        // Error code "-1" shows a fixed network-connection message; any other code shows errorMsg
        // as given.
        if("-1".equals(errorCode)) {
            ToastUtil.showMessage("网络连接失败，请检查网络");
        }else {
            ToastUtil.showMessage(errorMsg);
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean isPeerChat() {
        // Answers the peer-chat question with the group flag from the intent.
        return isGroup;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        return mAdapter;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return mChattingListClickListener;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        // History rows have no long-click action.
        return null;
    }

    @Override
    public void onDownloadComplete(ECMessage message) {
        if(mAdapter != null && message != null) {
            mAdapter.refreshData(message);
            // This notify always runs, so the list redraws even when refreshData found no matching
            // row.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the top bar's back button is handled: it hides the keyboard and closes the page.
        if (i == R.id.btn_left) {
            hideSoftKeyboard();
            finish();
        }
    }
}
