/*
 * Paged list of trust entries fetched from the server, with pull-to-refresh and load-more provided
 * by a SmartRefreshLayout. The page number and the isLoad flag are shared by the refresh listener,
 * the EventBus handler and the response callback. A refresh or an event resets to page 1 and
 * replaces the list, while load-more advances the page and appends to it. Tapping a row opens
 * SureInfoActivity with that row's id and the referral code forwarded from this screen's intent.
 * The activity receives events only between onCreate and onDestroy.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.HouseTrustListAdapter;
import com.ralbenor.app.eventmessage.HouseTrustEvent;
import com.ralbenor.app.model.request.TrustRequestModel;
import com.ralbenor.app.model.response.TrustResponseModel;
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
 * 房屋托管（众源）
 */
public class HouseTrustListActivity extends AppCompatActivity {
    /**
     * 房屋信托
     */
    private RecyclerView mRv_house_trust;
    /**
     * Starts empty and is swapped for the response's own list on a first load or refresh;
     * load-more appends to it, and the adapter is rebuilt on every swap so it keeps pointing at
     * the current list.
     */
    private List<TrustResponseModel.TrustList> list             = new ArrayList<>();
    private HouseTrustListAdapter houseTrustAdapter;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout     refreshLayout;

    /**
     * One-based page number, sent to the server as a decimal string such as "2".
     */
    private int     page   = 1;
    /**
     * True only while a load-more request is in flight; it makes the callback append rows rather
     * than replace them, and it decides how failures are handled.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_trust_list);
        StatusBarUtils.setLightMode(this);
        // Paired with the unregister in onDestroy so that no event reaches a destroyed screen.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.housing_trust_crowd_source));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mRv_house_trust = (RecyclerView) findViewById(R.id.rv_public);
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // The page is advanced before the request; onFail steps it back if the load fails.
                page++;
                getTrustList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                page = 1;
                getTrustList();
            }
        });
        findViewById(R.id.ll_house_trust).setOnClickListener(v -> {
            Intent mIntent = new Intent(HouseTrustListActivity.this, RentedOutHouseActivity.class);
            mIntent.putExtra("type", "1");
            mIntent.putExtra("title", "已委托房源");
            startActivity(mIntent);
        });
        // The first load runs with page 1 and isLoad false, so its result replaces the list.
        getTrustList();
    }


    private void getTrustList() {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<TrustResponseModel> call = service.getTrustList(
                new TrustRequestModel(Constants.getUserId(HouseTrustListActivity.this),
                        String.valueOf(page)));
        call.enqueue(new ApiCallback<TrustResponseModel>(this, refreshLayout, dialogUtil) {
            @Override
            public void onSuccess(TrustResponseModel res) {
                // Load-more stays enabled while pages remain: on page 2 of 3 it is on, on page 3
                // of 3 it is off. This check runs even when the page is empty.
                refreshLayout.setEnableLoadMore(page < res.pageTotal);
                // A null or empty response shows the empty view on a first load or refresh. During
                // load-more the rows already loaded stay visible.
                if (res.OnlineHostInfoDTO != null && res.OnlineHostInfoDTO.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_house_trust.setVisibility(View.VISIBLE);
                    // The list is also rebuilt when no adapter exists yet, for example if a
                    // load-more response arrives before any first load has succeeded.
                    if (!isLoad || houseTrustAdapter == null) {
                        list.clear();
                        list = res.OnlineHostInfoDTO;
                        houseTrustAdapter = new HouseTrustListAdapter(HouseTrustListActivity.this, list);
                        mRv_house_trust.setLayoutManager(new LinearLayoutManager(HouseTrustListActivity.this));
                        mRv_house_trust.setAdapter(houseTrustAdapter);
                    } else {
                        // Appends to the object the adapter already holds, so notifying it is
                        // enough to show the new rows.
                        list.addAll(res.OnlineHostInfoDTO);
                        houseTrustAdapter.notifyDataSetChanged();
                    }
                    // Re-set on each success; the lambda reads the list field at click time, so a
                    // position indexes the current combined list.
                    houseTrustAdapter.setOnItemClickListener((view, position) -> {
                        Intent intent = new Intent(HouseTrustListActivity.this, SureInfoActivity.class);
                        intent.putExtra("trust_id", list.get(position).olHostId);
                        intent.putExtra("referralCode",
                                HouseTrustListActivity.this.getIntent().getStringExtra("referralCode"));
                        HouseTrustListActivity.this.startActivity(intent);
                    });
                } else if (!isLoad) {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_house_trust.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and keeps the rows shown; any other failure
                // shows the empty view.
                if (isLoad) {
                    page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_house_trust.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads from page 1, replacing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HouseTrustEvent event) {
        // Delivered on the main thread, the same thread as the refresh listeners, so the page and
        // flag are reset without overlapping with them.
        isLoad = false;
        page = 1;
        getTrustList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
