/*
 * Lists the member's rent contracts in a RecyclerView, with pull-to-refresh and load-more from
 * SmartRefreshLayout. The fields page and isLoad are shared between the refresh listener and
 * getContract's callback. Refresh resets to page 1 and rebuilds the list, while load-more advances
 * the page and appends. Each response also decides whether more pages may be loaded. The empty
 * view replaces the list when the first page is empty or a request fails outside load-more.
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
 * ClassName:[RentContractActivity]
 * Description:[租房合同]
 */
public class RentContractActivity extends AppCompatActivity {

    private RecyclerView mRv_rent_contract;
    private SmartRefreshLayout mSrl_rent_contract;
    /**
     * One-based page number sent with each request. Load-more raises it before the call, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * True while the current request is a load-more, which makes onSuccess append rows instead of
     * rebuilding the adapter.
     */
    private boolean isLoad = false;
    private ContractManagerAdapter adapter;
    /**
     * Replaced by the response's list on each first-page load, then extended by later pages.
     */
    private List<ContractManagerResponseModel.ContractManagerInfo> list = new ArrayList<>();
    private LinearLayout mLl_no_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_contract);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {// 返回
            finish();
        });
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("租房合同");
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_rent_contract = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_rent_contract = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_rent_contract.setRefreshHeader(new ClassicsHeader(this));
        mSrl_rent_contract.setRefreshFooter(new ClassicsFooter(this));
        mSrl_rent_contract.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                page = page + 1;
                getContract(Constants.getUserId(RentContractActivity.this),String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                page = 1;
                getContract(Constants.getUserId(RentContractActivity.this),String.valueOf(page));
            }
        });
        // The first request runs with page 1 and isLoad false, so a non-empty response builds the
        // adapter.
        getContract(Constants.getUserId(RentContractActivity.this),String.valueOf(page));
    }

    /**
     * The parameter page shadows the field, so the callback reads the field through
     * RentContractActivity.this.page. Each call builds its own DialogUtil and Service.
     */
    private void getContract(String userId,String page){
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // The request carries the user id, the fixed string "0" and the page number as a String.
        Call<ContractManagerResponseModel> call = service.getRentContract(new ContractManagerRequestModel(userId,"0",page));
        call.enqueue(new ApiCallback<ContractManagerResponseModel>(this, mSrl_rent_contract, dialogUtil) {
            @Override
            public void onSuccess(ContractManagerResponseModel res) {
                // Load-more stays enabled only below the last page. With pageTotal 3, page 2
                // leaves it on and page 3 turns it off.
                mSrl_rent_contract.setEnableLoadMore(RentContractActivity.this.page < res.pageTotal);
                // A first page without items swaps the list for the empty view; a later page
                // without items keeps the rows already shown.
                if (res.ContractTemplateDTO != null && res.ContractTemplateDTO.size() > 0) {
                    mRv_rent_contract.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // The adapter == null case also rebuilds when a load-more returns rows before
                    // any adapter exists, such as after an empty first page.
                    if (!isLoad || adapter == null) {
                        // The old list is cleared before the field is pointed at the response's
                        // list, which then backs the new adapter.
                        list.clear();
                        list = res.ContractTemplateDTO;
                        adapter = new ContractManagerAdapter(RentContractActivity.this,list);
                        mRv_rent_contract.setLayoutManager(new LinearLayoutManager(RentContractActivity.this));
                        mRv_rent_contract.setAdapter(adapter);
                    } else {
                        list.addAll(res.ContractTemplateDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mRv_rent_contract.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and keeps the rows shown; any other failed
                // request shows the empty view in place of the list.
                if (isLoad && RentContractActivity.this.page > 1) {
                    RentContractActivity.this.page--;
                    return;
                }
                mRv_rent_contract.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });
    }
}
