/*
 * Shows a paged list of settlement bills for one house, taken from the "houseId" intent extra,
 * with pull-to-refresh and load-more. page and isLoad are shared state: the refresh, load-more and
 * event handlers set them before calling getBalance. Its callback reads them to choose between
 * replacing the list, appending to it or showing the empty view. The activity registers with
 * EventBus in initView and unregisters in onDestroy, so a BillEvent can force a fresh first page.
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
import com.ralbenor.app.adapter.BalanceAdapter;
import com.ralbenor.app.eventmessage.BillEvent;
import com.ralbenor.app.model.request.SelectMyHouseRequestModel;
import com.ralbenor.app.model.response.BalanceResponseModel;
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

import retrofit2.Call;

public class BalanceBillActivity extends AppCompatActivity {
    private RecyclerView mRv_balance_bill;
    private BalanceAdapter adapter;
    /**
     * True while the request in flight is a load-more; the callback uses it to append rather than
     * replace, and to undo the page bump on failure.
     */
    private boolean isLoad = false;
    private int page = 1;
    private SmartRefreshLayout mSrl_balance_bill;
    private LinearLayout mLl_no_list;

    /**
     * After the first successful page this refers to the response's own list, which the adapter
     * also holds, so later pages are appended into that shared list.
     */
    private List<BalanceResponseModel.BalanceModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_bill);
        initView();
    }

    private void initView() {
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("结算账单");
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_balance_bill = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_balance_bill = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_balance_bill.setRefreshHeader(new ClassicsHeader(this));
        mSrl_balance_bill.setRefreshFooter(new ClassicsFooter(this));
        // Load-more advances page before asking for it; refresh resets to page 1 and clears isLoad
        // so the answer replaces the rows.
        mSrl_balance_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                isLoad = true;
                getBalance(getIntent().getStringExtra("houseId"), Constants.getUserId(BalanceBillActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getBalance(getIntent().getStringExtra("houseId"), Constants.getUserId(BalanceBillActivity.this), String.valueOf(page));
            }
        });
        getBalance(getIntent().getStringExtra("houseId"), Constants.getUserId(BalanceBillActivity.this), String.valueOf(page));
    }

    private void getBalance(String houseId, String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<BalanceResponseModel> call = service.getBalance(new SelectMyHouseRequestModel(id, pageStr, houseId));
        call.enqueue(new ApiCallback<BalanceResponseModel>(this, mSrl_balance_bill, dialogUtil) {
            @Override
            public void onSuccess(BalanceResponseModel res) {
                // Load-more stays enabled only while pages remain: page 2 of pageTotal 3 leaves it
                // on, page 3 of 3 turns it off.
                mSrl_balance_bill.setEnableLoadMore(page < res.pageTotal);
                if (res.OwnerMeterBillEntity != null && res.OwnerMeterBillEntity.size() > 0) {
                    mRv_balance_bill.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A refresh, or a load-more arriving before any adapter exists, builds a new
                    // adapter and layout manager; otherwise the new rows are appended and the
                    // adapter notified.
                    if (!isLoad || adapter == null) {
                        // Clearing empties the previous list object before the field moves to the
                        // new response list.
                        list.clear();
                        list = res.OwnerMeterBillEntity;
                        adapter = new BalanceAdapter(BalanceBillActivity.this, list);
                        mRv_balance_bill.setLayoutManager(new LinearLayoutManager(BalanceBillActivity.this));
                        mRv_balance_bill.setAdapter(adapter);
                    } else {
                        list.addAll(res.OwnerMeterBillEntity);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mRv_balance_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // Undoing the increment lets the next pull ask for the same page again: page 2
                // bumped to 3 and failed returns to 2, so the next load-more requests 3 again.
                if (isLoad) {
                    page--;
                } else {
                    mRv_balance_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(BillEvent billEvent) {
        // Only events of type "8" trigger a reload. The reload re-requests page 1 and replaces the
        // list.
        if (billEvent.getType().equals("8")) {
            page = 1;
            isLoad = false;
            getBalance(getIntent().getStringExtra("houseId"), Constants.getUserId(BalanceBillActivity.this), String.valueOf(page));
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
