/*
 * Lists wallet transaction details page by page. onCreate turns off pull-to-refresh, attaches a
 * footer for pull-up loading and requests page 1. Each pull-up raises page, sets isLoad and
 * requests the next page. getMoneyList's callback combines the page and isLoad fields with the
 * response's pageTotal to decide whether to rebuild the adapter, append rows, show the empty view
 * or allow more loading.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.MoneyDetailAdapter;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.MoneyDetailResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MoneyDetailActivity extends AppCompatActivity {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_detail_money;
    private SmartRefreshLayout mSrl_detail_money;

    /**
     * 1-based number of the last requested page, shared between the load-more listener and the
     * request callbacks.
     */
    private int page = 1;
    private boolean isLoad = false;//是否为上拉加载

    private MoneyDetailAdapter adapter;
    /**
     * Backing list for the adapter; after the first successful load it refers to the response's
     * own list, and later pages are appended to that same object.
     */
    private List<MoneyDetailResponseModel.MoneyDetailInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detail);

        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView tv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        tv_toolBar.setText("零钱明细");

        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_detail_money = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_detail_money = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_detail_money.setEnableRefresh(false);//禁止下拉刷新
        mSrl_detail_money.setRefreshFooter(new ClassicsFooter(this));
        //上拉加载
        mSrl_detail_money.setOnLoadMoreListener(refreshLayout -> {
            // page goes up before the request and is lowered again if the request fails.
            ++page;
            isLoad = true;
            getMoneyList(Constants.getUserId(MoneyDetailActivity.this), String.valueOf(page));
        });

        // The first load runs with isLoad false, so its result builds the adapter.
        getMoneyList(Constants.getUserId(MoneyDetailActivity.this), String.valueOf(page));
    }

    //零钱明细
    private void getMoneyList(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(MoneyDetailActivity.this);
        Service service = ApiClientFactory.Build(MoneyDetailActivity.this, Service.class, dialogUtil);
        Call<MoneyDetailResponseModel> call = service.getMoneyDetail(new MoneyDetailRequestModel(memberId, page));
        call.enqueue(new ApiCallback<MoneyDetailResponseModel>(MoneyDetailActivity.this, mSrl_detail_money, dialogUtil) {
            @Override
            public void onSuccess(MoneyDetailResponseModel res) {
                //是否可加载
                mSrl_detail_money.setEnableLoadMore(MoneyDetailActivity.this.page < res.pageTotal);

                // An empty or null first page shows the empty view; during load-more the earlier
                // rows stay on screen.
                if (res.walletDetailsList != null && res.walletDetailsList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_detail_money.setVisibility(View.VISIBLE);

                    // The adapter is rebuilt on the first load, and also on a load-more result
                    // that arrives before any adapter exists, for example when page 1 came back
                    // empty.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // The field is pointed at the response list so that the new adapter and
                        // later addAll calls work on the same object.
                        list = res.walletDetailsList;
                        adapter = new MoneyDetailAdapter(MoneyDetailActivity.this, list);
                        mRv_detail_money.setLayoutManager(new LinearLayoutManager(MoneyDetailActivity.this));
                        mRv_detail_money.setAdapter(adapter);
                    } else {
                        // A later page is appended after the earlier rows, then the whole adapter
                        // is refreshed.
                        list.addAll(res.walletDetailsList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_detail_money.setVisibility(View.GONE);
                }
            }

            // Failure hides the list on the first load; on load-more it keeps the shown rows.
            @Override
            public void onFail() {
                if (isLoad) {
                    // Example: a failed request for page 3 sets page back to 2, so the next
                    // pull-up asks for page 3 again.
                    MoneyDetailActivity.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_detail_money.setVisibility(View.GONE);
            }
        });
    }
}
