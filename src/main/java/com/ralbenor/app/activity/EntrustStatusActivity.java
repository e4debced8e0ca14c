/*
 * Shows the logged-in user's house entrustment status as a paged, pull-to-refresh list. Every load
 * goes through getStatus with the user id from Constants and the current page number; a pull-down
 * resets to page 1 and a pull-up advances it. The page counter and isLoad flag tell the response
 * callback whether to rebuild the adapter around a new list or append to the current one, and
 * whether a failure rolls the page back or shows the empty layout.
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
import com.ralbenor.app.adapter.EntrustStatusAdapter;
import com.ralbenor.app.model.request.MyServicePersonalRequestModel;
import com.ralbenor.app.model.response.EntrustStatusResponseModel;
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

public class EntrustStatusActivity extends AppCompatActivity {

    private RecyclerView mRv_entrust_status;
    private SmartRefreshLayout mSrl_entrust_status;
    private EntrustStatusAdapter adapter;
    private LinearLayout mLl_no_list;
    /**
     * Set true only by load-more and false by refresh; the callback reads it to decide between
     * appending and replacing.
     */
    private boolean isLoad = false;
    /**
     * One-based page sent as a string; on a failed load-more it is decremented so the same page is
     * requested next time.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; a first page replaces this reference, and later pages are added
     * to it in place.
     */
    private List<EntrustStatusResponseModel.EntrustStatusInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_status);
        StatusBarUtils.setLightMode(this);
        //返回键
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        //标题
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("房屋委托状态");
        //无列表布局
        mLl_no_list = findViewById(R.id.ll_no_list);
        //房屋委托状态
        mRv_entrust_status = findViewById(R.id.rv_public);
        mSrl_entrust_status = findViewById(R.id.srl_public);
        mSrl_entrust_status.setRefreshHeader(new ClassicsHeader(this));
        mSrl_entrust_status.setRefreshFooter(new ClassicsFooter(this));
        mSrl_entrust_status.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advance first, then request, so the server receives the next page number; onFail
                // reverses the step.
                page++;
                isLoad = true;
                getStatus(Constants.getUserId(EntrustStatusActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getStatus(Constants.getUserId(EntrustStatusActivity.this), String.valueOf(page));
            }
        });
        // Initial request for page 1 uses this activity's context to look up the user id, like the
        // listener calls do.
        getStatus(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * 房屋委托状态
     *
     * @param id
     * @param pageStr
     */
    private void getStatus(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<EntrustStatusResponseModel> call = service.getStatus(new MyServicePersonalRequestModel(id, pageStr));

        call.enqueue(new ApiCallback<EntrustStatusResponseModel>(this, mSrl_entrust_status, dialogUtil) {
            @Override
            public void onSuccess(EntrustStatusResponseModel res) {
                // Load-more is offered only while the current page is below pageTotal; on page 4
                // of 4 the footer stops loading.
                mSrl_entrust_status.setEnableLoadMore(page < res.pageTotal);
                if (res.entrustInfoList != null && res.entrustInfoList.size() > 0) {
                    mRv_entrust_status.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // On refresh, first load, or a load-more with no adapter yet, the list is
                    // rebuilt from the response and a fresh adapter and layout manager are
                    // attached.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        list = res.entrustInfoList;

                        adapter = new EntrustStatusAdapter(EntrustStatusActivity.this, list);
                        mRv_entrust_status.setLayoutManager(new LinearLayoutManager(EntrustStatusActivity.this));
                        mRv_entrust_status.setAdapter(adapter);
                    } else {
                        // Later pages are added to the list the adapter holds, then a full data
                        // change is signalled.
                        list.addAll(res.entrustInfoList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mRv_entrust_status.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more returns after undoing the page increment, leaving the list
                // visible.
                if (isLoad) {
                    page--;
                    return;
                }
                mRv_entrust_status.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });
    }
}
