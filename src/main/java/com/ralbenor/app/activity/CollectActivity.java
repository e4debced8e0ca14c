/*
 * Shows the current user's collected items as a paged list with pull-to-refresh and load-more, and
 * passes a tapped item's houseId to Constants.deleteCollect. Every load goes through getCollect.
 * onCreate requests page 1, the refresh layout's listener either resets to page 1 or moves to the
 * next page, and a CollectEvent on the bus also reloads page 1. The shared fields page and isLoad
 * tell the response callback whether to build a new adapter or append to the current list. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so events only arrive
 * while it exists.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.CollectAdapter;
import com.ralbenor.app.eventmessage.CollectEvent;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.CollectResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 收藏
 */
public class CollectActivity extends AppCompatActivity {
    /**
     * Shown when a load returns no items or a first load fails; its visibility is always set opposite to the
     * list.
     */
    private LinearLayout mLl_no_list;
    /**
     * List view, shown when a load returns items and hidden when a first load or refresh comes
     * back empty or fails.
     */
    private RecyclerView mRv_collect;
    /**
     * Pull-to-refresh container whose listener sets page and isLoad; it is also handed to each
     * ApiCallback.
     */
    private SmartRefreshLayout mSrl_collect;
    /**
     * Created on the first non-empty result and on every refresh; a load-more only notifies it,
     * because it holds the same list object.
     */
    private CollectAdapter collectAdapter;
    /**
     * 1-based page of the last request: load-more bumps it before calling (and steps it back if
     * that load fails), refresh resets it to 1.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so the callback appends instead of replacing
     * and rolls page back on failure.
     */
    private boolean isLoad = false;
    /**
     * Backing data for collectAdapter: replaced by the response list on refresh and grown in place
     * on load-more.
     */
    private List<CollectResponseModel.CollectInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        StatusBarUtils.setLightMode(this);
        // Registered before any load, so a CollectEvent posted while this screen is open reaches
        // Event.
        EventBus.getDefault().register(this);
        LinearLayout ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_return.setOnClickListener(view -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("收藏");
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_collect = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_collect = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_collect.setRefreshHeader(new ClassicsHeader(this));
        mSrl_collect.setRefreshFooter(new ClassicsFooter(this));
        mSrl_collect.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Advanced before the request so the callback's page < pageTotal check sees the
                // page just asked for; onFail undoes this if the load fails.
                page++;
                isLoad = true;
                getCollect(Constants.getUserId(CollectActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting both page and isLoad makes the next result rebuild the adapter instead
                // of appending to stale rows.
                page = 1;
                isLoad = false;
                getCollect(Constants.getUserId(CollectActivity.this), String.valueOf(page));
            }
        });
        // First load: page is 1 and isLoad is false, so a result builds the adapter, and an empty
        // result shows the empty view.
        getCollect(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * 加载数据
     */
    private void getCollect(final String id, String page) {
        // A fresh dialog helper and service are made for each call; the delete-on-click listener
        // set below captures both.
        final DialogUtil dialogUtil = new DialogUtil(this);
        final Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<CollectResponseModel> call = service.getCollectList(new MoneyDetailRequestModel(id, page));
        call.enqueue(new ApiCallback<CollectResponseModel>(this, mSrl_collect, dialogUtil) {
            @Override
            public void onSuccess(final CollectResponseModel res) {
                // Load-more stays enabled only while pages remain: with pageTotal 3, page 2 gives
                // 2 < 3 and keeps it on, and page 3 turns it off. This runs even when the page has
                // no items.
                mSrl_collect.setEnableLoadMore(CollectActivity.this.page < res.pageTotal);
                if (res.collect != null && res.collect.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_collect.setVisibility(View.VISIBLE);
                    // A refresh or first load (isLoad false) replaces the data with a new adapter.
                    // A load-more that arrives before any adapter exists also takes this branch.
                    if (!isLoad || collectAdapter == null) {
                        // The old list is emptied before the field is pointed at the response
                        // list, which the new adapter then holds directly.
                        list.clear();
                        list = res.collect;
                        collectAdapter = new CollectAdapter(CollectActivity.this, list);
                        mRv_collect.setLayoutManager(new LinearLayoutManager(CollectActivity.this));
                        mRv_collect.setAdapter(collectAdapter);
                    } else {
                        // Appends to the same list the adapter holds, so notifyDataSetChanged is
                        // enough to show the new rows.
                        list.addAll(res.collect);
                        collectAdapter.notifyDataSetChanged();
                    }
                    //删除收藏
                    collectAdapter.setOnItemClickListener((view, position) ->
                            Constants.deleteCollect(CollectActivity.this, service, dialogUtil, id,
                                    list.get(position).houseId, null));
                } else if (!isLoad) {
                    // Only an empty result from a first load or refresh shows the empty view; an
                    // empty load-more page leaves the rows already shown.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_collect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps page back so the next pull asks for the same page
                // again, and leaves the list on screen.
                if (isLoad) {
                    CollectActivity.this.page--;
                    return;
                }
                // A failed first load or refresh hides the list and shows the empty view.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_collect.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CollectEvent collectEvent) {
        // After a collect change, reload from the first page and replace the list with it.
        page = 1;
        isLoad = false;
        getCollect(Constants.getUserId(this), String.valueOf(page));
    }
}
