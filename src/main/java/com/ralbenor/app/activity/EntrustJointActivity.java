/*
 * Shows a paged, pull-to-refresh list of shared-rental house entries for the id passed in the
 * launching intent. onCreate wires the refresh layout so a pull-down resets to page 1 and a
 * pull-up advances the page. Every path ends in getJointList, including an EntrustRentEvent posted
 * on the default EventBus. The page counter and isLoad flag are shared between the triggers and
 * the response callback. isLoad tells the callback whether to replace the list with a new adapter
 * or append to it, and whether a failure should roll the page back or show the empty layout.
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
import com.ralbenor.app.adapter.EntrustJointAdapter;
import com.ralbenor.app.eventmessage.EntrustRentEvent;
import com.ralbenor.app.model.request.EntrustJointRequestModel;
import com.ralbenor.app.model.response.RentOutHouseResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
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

public class EntrustJointActivity extends AppCompatActivity {
    private RecyclerView mRv_entrust_joint;
    private SmartRefreshLayout mSrl_entrust_joint;
    private EntrustJointAdapter adapter;
    private LinearLayout mLl_no_list;
    /**
     * True while the pending request is a load-more; it is set before each getJointList call and
     * read in the callback to choose between appending and replacing.
     */
    private boolean isLoad = false;
    /**
     * One-based page number sent to the server; reset to 1 on refresh or event, raised on
     * load-more and lowered again if that load fails.
     */
    private int page = 1;
    /**
     * Backing rows for the adapter; replaced by a first page's list and extended by later pages,
     * so it must stay the same object the adapter holds when notifyDataSetChanged runs.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_joint);
        // Registration lets onEvent receive EntrustRentEvent and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightMode(this);
        //返回键
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        //标题
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("合租房源");
        //无列表布局
        mLl_no_list = findViewById(R.id.ll_no_list);
        mRv_entrust_joint = findViewById(R.id.rv_public);
        mSrl_entrust_joint = findViewById(R.id.srl_public);
        mSrl_entrust_joint.setRefreshFooter(new ClassicsFooter(this));
        mSrl_entrust_joint.setRefreshHeader(new ClassicsHeader(this));
        mSrl_entrust_joint.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request is sent; onFail undoes this so the next
                // pull-up asks for the same page again.
                page++;
                isLoad = true;
                getJointList(getIntent().getStringExtra("id"), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getJointList(getIntent().getStringExtra("id"), String.valueOf(page));
            }
        });
        // First load asks for page 1 with isLoad false, so the callback either builds the adapter
        // or shows the empty layout.
        getJointList(getIntent().getStringExtra("id"), String.valueOf(page));
    }

    /**
     * 合租房源
     *
     * @param pageStr
     */
    private void getJointList(String id, String pageStr) {

        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<RentOutHouseResponseModel> call = service.getEntrustJoint(new EntrustJointRequestModel(id, pageStr));

        call.enqueue(new ApiCallback<RentOutHouseResponseModel>(this, mSrl_entrust_joint, dialogUtil) {

            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Load-more stays enabled only while pages remain: page 2 of pageTotal 3 keeps it
                // on, and page 3 of 3 turns it off.
                mSrl_entrust_joint.setEnableLoadMore(page < res.pageTotal);
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_entrust_joint.setVisibility(View.VISIBLE);
                    // A new adapter is built on refresh, on first load, or when a load-more
                    // returns before any adapter exists. The old list is cleared and then swapped
                    // for the response list, which the new adapter wraps.
                    if (!isLoad || adapter == null) {

                        list.clear();
                        list = res.LandlordDTO;

                        adapter = new EntrustJointAdapter(EntrustJointActivity.this, list,
                                getIntent().getStringExtra("type"));
                        mRv_entrust_joint.setLayoutManager(new LinearLayoutManager(EntrustJointActivity.this));
                        mRv_entrust_joint.setAdapter(adapter);
                    } else {
                        // Appending to the list the adapter already holds and then notifying it
                        // shows the new page below the existing rows.
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_entrust_joint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and returns, so the rows already shown
                // stay visible.
                if (isLoad) {
                    page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_entrust_joint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each EntrustRentEvent is handled on the main thread and reloads from page 1, replacing the
     * list just as a pull-down refresh would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntrustRentEvent entrustRentEvent) {
        page = 1;
        isLoad = false;
        getJointList(getIntent().getStringExtra("id"), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
