/*
 * Shows the user's contracts as a paged list with pull-to-refresh and load-more. onCreate requests
 * page 1. The refresh layout's listener either resets page and isLoad, or advances page and sets
 * isLoad, and then calls getContractManagerList. The response callback uses isLoad to choose
 * between building a new adapter and appending to the current list, and compares page with
 * pageTotal to switch load-more on or off.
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
import com.ralbenor.app.adapter.ContractManagerAdapter;
import com.ralbenor.app.model.request.ContractManagerRequestModel;
import com.ralbenor.app.model.response.ContractManagerResponseModel;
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

import retrofit2.Call;

/**
 * 合同管理
 */
public class ContractManageActivity extends AppCompatActivity {
    /**
     * Empty-state view, shown only when a first load or refresh returns no contracts.
     */
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_contract_manager;
    private SmartRefreshLayout mSrl_contract_manager;
    private ContractManagerAdapter adapter;
    /**
     * 1-based page of the latest request. Load-more increments it before the call, and onFail
     * decrements it again if that load-more fails.
     */
    private int page = 1;
    /**
     * True when the pending request is a load-more, so the callback appends and a failure rolls
     * page back.
     */
    private boolean isLoad=false;
    /**
     * The same list object the adapter displays: a refresh swaps in the response list, and a
     * load-more adds to it in place.
     */
    private List<ContractManagerResponseModel.ContractManagerInfo> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_manage);
        StatusBarUtils.setLightMode(this);
        LinearLayout ll_return=(LinearLayout)findViewById(R.id.ll_return);
        ll_return.setOnClickListener(view -> finish());
        TextView mTv_toolBar=(TextView)findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("合同管理");
        mLl_no_list=(LinearLayout)findViewById(R.id.ll_no_list);
        mRv_contract_manager=(RecyclerView)findViewById(R.id.rv_public);
        mSrl_contract_manager=(SmartRefreshLayout)findViewById(R.id.srl_public);
        mSrl_contract_manager.setRefreshHeader(new ClassicsHeader(this));
        mSrl_contract_manager.setRefreshFooter(new ClassicsFooter(this));
        mSrl_contract_manager.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the call so the request and the callback's page < pageTotal
                // check both use the new page.
                page++;
                isLoad=true;
                getContractManagerList(Constants.getUserId(ContractManageActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Starting over from page 1 with isLoad false makes the callback build a new
                // adapter.
                page = 1;
                isLoad=false;
                getContractManagerList(Constants.getUserId(ContractManageActivity.this), String.valueOf(page));
            }
        });
        getContractManagerList(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * 加载合同列表
     */
    private void getContractManagerList(String memberId, String page) {
        final DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // The request carries the user id, a fixed "1", and the page number as a string.
        Call<ContractManagerResponseModel> call = service.getContractManager(new ContractManagerRequestModel(memberId
                , "1", page));
        call.enqueue(new ApiCallback<ContractManagerResponseModel>(this, mSrl_contract_manager, dialogUtil) {
            @Override
            public void onSuccess(ContractManagerResponseModel res) {
                // With pageTotal 4, pages 1 to 3 leave load-more on and page 4 switches it off;
                // this is set whether or not the page has rows.
                mSrl_contract_manager.setEnableLoadMore(ContractManageActivity.this.page<res.pageTotal);
                if (res.ContractTemplateDTO!=null&&res.ContractTemplateDTO.size()>0){
                    mRv_contract_manager.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A refresh, a first load, or a load-more that arrives before any adapter
                    // exists replaces the data; otherwise the rows are appended.
                    if (!isLoad||adapter==null){
                        list=res.ContractTemplateDTO;
                        adapter = new ContractManagerAdapter(ContractManageActivity.this, list);
                        mRv_contract_manager.setLayoutManager(new LinearLayoutManager(ContractManageActivity.this));
                        mRv_contract_manager.setAdapter(adapter);
                    }else{
                        // Appending to the list the adapter already holds, then notifying it,
                        // shows the new rows below the old ones.
                        list.addAll(res.ContractTemplateDTO);
                        adapter.notifyDataSetChanged();
                    }
                }else if (!isLoad){
                    // An empty result shows the empty view only for a first load or refresh; an
                    // empty extra page keeps the existing rows.
                    mRv_contract_manager.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps page back so the same page is asked for next time; a
                // failed refresh or first load changes nothing here.
                if (isLoad) {
                    ContractManageActivity.this.page--;
                }
            }
        });
    }
}
