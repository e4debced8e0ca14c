/*
 * Lists bill-house entries for the current user one page at a time, with pull-to-refresh and
 * load-more. The listener sets page and isLoad before calling getBillHouseList. Its callback reads
 * both to decide whether to replace the rows, append them or show the empty view. The response's
 * pageTotal decides whether more pages can be pulled.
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
import com.ralbenor.app.adapter.BillHouseAdapter;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.BillHouseResponseModel;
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

public class BillHouseManagerActivity extends AppCompatActivity {
    private RecyclerView mRv_bill_manager;
    private BillHouseAdapter adapter;
    private LinearLayout mLl_no_list;
    private int page = 1;
    /**
     * Marks the request in flight as a load-more, which makes success append rows and failure step
     * page back.
     */
    private boolean isLoad = false;
    private SmartRefreshLayout mSrl_bill_house;
    /**
     * After the first successful page this points at the response's own LaoHouseDTO list, which
     * the adapter shares, so later pages are added to that object.
     */
    private List<BillHouseResponseModel.BillHouseInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_house_manager);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("账单管理");
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_bill_manager = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_bill_house = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_bill_house.setRefreshHeader(new ClassicsHeader(this));
        mSrl_bill_house.setRefreshFooter(new ClassicsFooter(this));
        // Load-more increments page before requesting it; refresh returns to page 1 and clears
        // isLoad so its result replaces what is shown.
        mSrl_bill_house.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                isLoad = true;
                getBillHouseList(Constants.getUserId(BillHouseManagerActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getBillHouseList(Constants.getUserId(BillHouseManagerActivity.this), String.valueOf(page));
            }
        });
        // The first request runs with page 1 and isLoad false, so it follows the replace path.
        getBillHouseList(Constants.getUserId(this), String.valueOf(page));
    }

    private void getBillHouseList(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<BillHouseResponseModel> call = service.getBillHouseManager(new MoneyDetailRequestModel(id, pageStr));
        call.enqueue(new ApiCallback<BillHouseResponseModel>(this, mSrl_bill_house, dialogUtil) {
            @Override
            public void onSuccess(BillHouseResponseModel res) {
                // With pageTotal 4, pages 1 to 3 keep load-more enabled and page 4 disables it.
                mSrl_bill_house.setEnableLoadMore(page < res.pageTotal);
                if (res.LaoHouseDTO != null && res.LaoHouseDTO.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_bill_manager.setVisibility(View.VISIBLE);
                    // The adapter null check covers a load-more that lands before any first page
                    // built one; it then starts a fresh list and a new layout manager.
                    if (!isLoad || adapter == null) {
                        // Clearing empties the previous list object before the field moves to the
                        // new response list.
                        list.clear();
                        list = res.LaoHouseDTO;
                        adapter = new BillHouseAdapter(BillHouseManagerActivity.this, list);
                        mRv_bill_manager.setLayoutManager(new LinearLayoutManager(BillHouseManagerActivity.this));
                        mRv_bill_manager.setAdapter(adapter);
                    } else {
                        list.addAll(res.LaoHouseDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    // A null or empty LaoHouseDTO on a first page hides the list and shows the
                    // empty view; an empty load-more page keeps the rows already shown.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_bill_manager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // Stepping back keeps page equal to the last page actually loaded: a failed
                // request for page 3 returns page to 2, so the next load-more asks for 3 again.
                if (isLoad) {
                    page--;
                } else {
                    // A failed first load also hides the list and shows the empty view.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_bill_manager.setVisibility(View.GONE);
                }
            }
        });
    }

}
