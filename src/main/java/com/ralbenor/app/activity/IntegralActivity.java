/*
 * Shows the user's grade, point figures and a paged list of point records, fetched through a
 * Retrofit service for the user id from Constants. The first page is requested on creation.
 * Pull-to-refresh resets to page one, and load-more advances the page counter before requesting.
 * The fields page and isLoad are shared between the refresh listener and the response callback.
 * The callback uses isLoad to choose between replacing the list and appending to it, and rolls
 * page back if a load-more request fails.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.IntegralAdapter;
import com.ralbenor.app.model.request.IntegralRequestModel;
import com.ralbenor.app.model.response.IntegralResponseModel;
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

public class IntegralActivity extends AppCompatActivity {

    private TextView mTv_level_integral,mTv_integral1,mTv_integral2,mTv_integral3;
    private List<IntegralResponseModel.IntegralInfo.IntegralDetailInfo> list = new ArrayList<>();
    private RecyclerView mRv_integral;
    private IntegralAdapter adapter;
    private SmartRefreshLayout mSrl_integral;
    /**
     * True only while the latest request came from load-more; the callback reads it to decide
     * whether to append results or rewind page.
     */
    private boolean isLoad = false;
    /**
     * One-based number of the last requested page, sent to the service as a string.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("等级");
        mTv_level_integral = findViewById(R.id.tv_level_integral);
        mTv_integral1 = findViewById(R.id.tv_integral1);
        mTv_integral2 = findViewById(R.id.tv_integral2);
        mTv_integral3 = findViewById(R.id.tv_integral3);
        mRv_integral = findViewById(R.id.rv_integral);
        mSrl_integral = findViewById(R.id.srl_integral);
        mSrl_integral.setRefreshHeader(new ClassicsHeader(this));
        mSrl_integral.setRefreshFooter(new ClassicsFooter(this));
        mSrl_integral.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the callback can compare it against pageTotal;
                // onFail undoes this step.
                page = page + 1;
                isLoad=true;
                getIntegral(Constants.getUserId(IntegralActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always starts over from page one and switches the callback into replace
                // mode.
                page = 1;
                isLoad = false;
                getIntegral(Constants.getUserId(IntegralActivity.this), String.valueOf(page));
            }
        });
        // The initial load uses page one with isLoad false, so the callback builds the adapter.
        getIntegral(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * Builds a new dialog helper and service on every call. The page parameter shadows the field,
     * so the callback reaches the field through IntegralActivity.this.
     */
    private void getIntegral(String user_id,String page) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service apiService= ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<IntegralResponseModel> call = apiService.getIntegral(new IntegralRequestModel(user_id,page));
        call.enqueue(new ApiCallback<IntegralResponseModel>(this, mSrl_integral, dialogUtil) {
            @Override
            public void onFail() {
                if (isLoad) {
                    // Rolls back the increment from onLoadMore so the next load-more retries the
                    // same page; for example, a failed request for page 3 leaves page at 2.
                    IntegralActivity.this.page = IntegralActivity.this.page - 1;
                }
            }

            @Override
            public void onSuccess(IntegralResponseModel res) {
                mTv_level_integral.setText(res.memberPointDTO.grade);
                mTv_integral1.setText(res.memberPointDTO.thisSourse);
                mTv_integral2.setText(res.memberPointDTO.nextSourse);
                mTv_integral3.setText(res.memberPointDTO.todaySourse);
                // Load-more stays enabled while more pages remain: with pageTotal 3, page 2
                // enables it and page 3 disables it.
                mSrl_integral.setEnableLoadMore(IntegralActivity.this.page< res.pageTotal);
                // A null adapter forces the replace branch even during load-more, since there is
                // nothing to append to yet.
                if(!isLoad || adapter == null){
                    list.clear();
                    list = res.memberPointDTO.list;
                    adapter =new IntegralAdapter(IntegralActivity.this,list);
                    mRv_integral.setLayoutManager(new LinearLayoutManager(IntegralActivity.this));
                    mRv_integral.setAdapter(adapter);
                }else {
                   // Appends the new page to the list field, which was handed to the current
                   // adapter, then redraws every row.
                   list.addAll(res.memberPointDTO.list);
                   adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
