/*
 * Shows the current user's pending contracts as a paged list inside a SmartRefreshLayout with
 * pull-to-refresh and load-more. The fields page and isLoad are shared by the listener, the
 * request callbacks and the ContractEvent handler. They decide whether a response replaces the
 * list or is appended to it, and which page to ask for next. A ContractEvent restarts from page 1.
 * The activity stays registered on the default EventBus from onCreate until onDestroy.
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
import com.ralbenor.app.adapter.WaitSignContractAdapter;
import com.ralbenor.app.eventmessage.ContractEvent;
import com.ralbenor.app.model.request.WaitSignRequestModel;
import com.ralbenor.app.model.response.WaitSignResponseModel;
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
 * 待签合同
 */
public class WaitSignContractActivity extends AppCompatActivity {

    private SmartRefreshLayout mSrl_wait_sign_contract;
    /**
     * One-based page number. Load-more raises it before the request is sent, so while a request is
     * in flight it already names the page being fetched.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more. The callbacks use it to choose between
     * appending rows and replacing them.
     */
    private boolean isLoad = false;
    private RecyclerView mRv_wait_sign_contract;
    /**
     * After a non-load response this field points at the response's own list, which is also the
     * list the adapter holds. Later appends therefore go straight into the adapter's data.
     */
    private List<WaitSignResponseModel.WaitSignInfo> list = new ArrayList<>();
    private WaitSignContractAdapter adapter;
    private LinearLayout mLl_no_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_sign_contract);
        StatusBarUtils.setLightMode(this);
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("待签合同");
        mLl_no_list = findViewById(R.id.ll_no_list);
        mRv_wait_sign_contract = findViewById(R.id.rv_public);
        mSrl_wait_sign_contract = findViewById(R.id.srl_public);
        mSrl_wait_sign_contract.setRefreshHeader(new ClassicsHeader(this));
        mSrl_wait_sign_contract.setRefreshFooter(new ClassicsFooter(this));
        mSrl_wait_sign_contract.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // The page is advanced before the response arrives. onFail steps it back.
                page++;
                // With page going from 1 to 2, the request asks for "2". If it fails, onFail puts
                // page back to 1.
                getWaitSignContractList(Constants.getUserId(WaitSignContractActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets both flags so the response replaces whatever rows are shown.
                isLoad = false;
                page = 1;
                getWaitSignContractList(Constants.getUserId(WaitSignContractActivity.this), String.valueOf(page));
            }
        });
        //获取待签合同列表
        getWaitSignContractList(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * 获取待签合同列表
     */
    private void getWaitSignContractList(String id, String page) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<WaitSignResponseModel> call = mService.getWaitSign(new WaitSignRequestModel(id, page));
        // The refresh layout is handed to ApiCallback along with the dialog; the list itself is
        // only touched in onSuccess and onFail below.
        call.enqueue(new ApiCallback<WaitSignResponseModel>(this, mSrl_wait_sign_contract, dialogUtil) {
            @Override
            public void onSuccess(WaitSignResponseModel res) {
                //判断是否允许加载更多
                mSrl_wait_sign_contract.setEnableLoadMore(WaitSignContractActivity.this.page < res.pageTotal);
                if (res.pendList != null && res.pendList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_wait_sign_contract.setVisibility(View.VISIBLE);
                    // A new adapter is built for a refresh, for the first load, or for a load-more
                    // that arrives before any adapter exists. Only when a load-more finds an
                    // adapter already in place are the rows appended.
                    if (!isLoad || adapter == null) {
                        // The old list is emptied before the field is pointed at the response list
                        // and given to a new adapter and layout manager.
                        list.clear();
                        list = res.pendList;
                        adapter = new WaitSignContractAdapter(WaitSignContractActivity.this, list);
                        mRv_wait_sign_contract.setLayoutManager(new LinearLayoutManager(WaitSignContractActivity.this));
                        mRv_wait_sign_contract.setAdapter(adapter);
                    } else {
                        // Appends the new page to the list the adapter already holds, then redraws
                        // all rows.
                        list.addAll(res.pendList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    // An empty first page shows the empty view; an empty load-more keeps the rows.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_wait_sign_contract.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more undoes its page increment, for example from 3 back to 2. It
                // keeps any rows already shown and returns early.
                if (isLoad) {
                    WaitSignContractActivity.this.page--;
                    if (!list.isEmpty()) {
                        return;
                    }
                }
                // Reached by a failed refresh or first load, or by a failed load-more when no rows
                // are shown; all of these show the empty view.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_wait_sign_contract.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新待签合同的列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContractEvent event) {
        // The reload starts again from the first page and replaces the list.
        isLoad = false;
        page = 1;
        // Always requests page "1" for the current user.
        getWaitSignContractList(Constants.getUserId(this), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so ContractEvents stop reaching this activity.
        EventBus.getDefault().unregister(this);
    }
}
