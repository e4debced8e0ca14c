/*
 * Lists the members in one receipt category (unread or read) for one message, loading pages
 * through ReadMemberPresenter. The category, message id, tab position and empty icon come from the
 * fragment arguments. Each page the presenter returns arrives in onLoadComplete, which appends the
 * rows to MemberArrayAdapter, advances pageNo and reports the total row count to the host through
 * IUpdateTabViewTitle. Load-more stays off until a page returns at least 10 rows, and onLoadMore
 * then requests the current pageNo. Tapping a row passes that member's account to the plugin's
 * avatar-click handling.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.view.XListView;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;
import com.yuntongxun.plugin.im.presentercore.presenter.ReadMemberPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IReadMemberView;

import java.util.List;

public class ReadMemberListFragment extends CCPFragment<IReadMemberView, ReadMemberPresenter> implements IReadMemberView,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String TAG = LogUtil.getLogUtilsTag(ReadMemberListFragment.class);
    /**
     * Set in onAttach only when the host activity implements the callback; onLoadComplete calls it
     * without a null check, so the host must implement it.
     */
    private IUpdateTabViewTitle mUpdateTabViewTitle;
    private int position = 0;
    private XListView mListView;
    private ImageView mEmptyView;
    private int emptyIcon;
    /**
     * Next page to request: it starts at 1 and rises by one after each loaded page.
     */
    private int pageNo = 1;
    private MemberArrayAdapter mAdapter;
    private String msgId;
    private String mType;

    @Override
    public int getTitleLayoutId() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_read_member_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh presenter is created on every attach; getPresenter also creates one lazily if
        // none exists yet.
        mPresenter = new ReadMemberPresenter();
        if (context instanceof IUpdateTabViewTitle) {
            mUpdateTabViewTitle = (IUpdateTabViewTitle) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "onViewCreated mType:" + mType);
        emptyIcon = getArguments().getInt("emptyIcon");
        position = getArguments().getInt("position");
        // Holds the name of a GetMessageReceiptRequest.TYPE constant, which is later turned back
        // into the enum with valueOf.
        mType = getArguments().getString("type");
        msgId = getArguments().getString("msgId");
        initViews(view);
        // The first page is requested only when a type was supplied, because valueOf needs a
        // constant name.
        if (mPresenter != null && !TextUtils.isEmpty(mType)) {
            mPresenter.getReadMemberList(msgId, pageNo, GetMessageReceiptRequest.TYPE.valueOf(mType));
        }
    }

    private void initViews(View view) {
        mListView = (XListView) view.findViewById(R.id.listview);
        // Pull-to-refresh, load-more and auto-load all start off; onLoadComplete turns load-more
        // on once a full page arrives.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mEmptyView = (ImageView) view.findViewById(R.id.emptyview);
        // The icon must be set before the view is registered as the list's empty view, so an empty
        // list shows the tab-specific image.
        mEmptyView.setImageResource(emptyIcon);
        mListView.setEmptyView(mEmptyView);
        mAdapter = new MemberArrayAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public ReadMemberPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new ReadMemberPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onLoadComplete(List<GetMessageReceiptResponse.ResultBean> list) {
        // pageNo moves past the page just received; for example, after the first page it becomes
        // 2, which is what onLoadMore requests next.
        pageNo++;
        // A page of 10 or more rows suggests more may follow and enables load-more; a page of 7
        // disables it.
        mListView.setPullLoadEnable(list.size() >= 10);
        mAdapter.addAll(list);
        // Reports the accumulated row count across all loaded pages, not just the size of this
        // page.
        mUpdateTabViewTitle.onUpdateTabViewTitle(position, mAdapter.getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            GetMessageReceiptResponse.ResultBean item = mAdapter.getItem(position);
            if (item != null) {
                // Rows with no item are skipped, and any exception from the lookup or the click
                // handling is caught and printed.
                IMPluginHelper.initAvatarClickListener(getActivity(), item.getUseracc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the page number left by the last onLoadComplete with the same message id and
        // type.
        if (mPresenter != null)
            mPresenter.getReadMemberList(msgId, pageNo, GetMessageReceiptRequest.TYPE.valueOf(mType));
    }

    /**
     * Implemented by the host activity so that each tab can show the row count of its fragment.
     */
    public interface IUpdateTabViewTitle {
        void onUpdateTabViewTitle(int pos, int count);
    }

    /**
     * Renders receipt rows: avatar, display name and receipt time for each member account.
     */
    public static class MemberArrayAdapter extends ArrayAdapter<GetMessageReceiptResponse.ResultBean> {
        private Context mContext;
        private final LayoutInflater mInflater;


        public MemberArrayAdapter(Context context) {
            super(context, 0);
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<GetMessageReceiptResponse.ResultBean> data) {
            // Notification is off while clearing and back on before addAll, so replacing the data
            // triggers a single refresh through addAll.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            if (data != null) {
                addAll(data);
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder mViewHolder;
            // Reuses a recycled row only if it carries a ViewHolder tag; otherwise it inflates a
            // new row and tags it.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                mViewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.mobile_contact_list_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.mAvatar = (ImageView) view.findViewById(R.id.avatar_iv);
                mViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
                mViewHolder.pemission = (TextView) view.findViewById(R.id.pemission);
                mViewHolder.account = (TextView) view.findViewById(R.id.account);
                mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.contactitem_select_cb);
                mViewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                view.setTag(mViewHolder);
            }

            GetMessageReceiptResponse.ResultBean membere = getItem(position);
            if (membere != null) {
                try {
                    IMPluginHelper.initAvatarBindCallBack(mContext, mViewHolder.mAvatar, membere.getUseracc());
                    // 昵称
                    mViewHolder.name_tv.setText(membere.getUseracc());
                    IMPluginManager.getManager().getDisplayNamebyId(membere.getUseracc(), mViewHolder.name_tv);
                    // The receipt time string is parsed as a long and formatted for display in the
                    // account field; a non-numeric time throws, and the catch below prints it.
                    mViewHolder.account.setText(DateUtil.getDateString2(Long.valueOf(membere.getTime()), 3));
                    mViewHolder.pemission.setVisibility(View.GONE);
                    // 设置不可多选
                    mViewHolder.checkBox.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

        class ViewHolder {
            TextView name_tv;
            TextView pemission;
            TextView account;
            ImageView mAvatar;
            TextView tvCatalog;
            CheckBox checkBox;
        }

        public void release() {

        }
    }
}
