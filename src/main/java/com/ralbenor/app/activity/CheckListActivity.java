/*
 * Shows the current user's inspection list in pages, with pull-to-refresh and load-more. page and
 * isLoad record which kind of request is in flight. getCheckList sends the user id and page
 * number; its callback either rebuilds the adapter (first page or refresh) or appends to the
 * shared list (load more). The load-more footer is enabled only while the current page is below
 * the server's page total. Failures either roll the page back or show the empty view.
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
import com.ralbenor.app.adapter.CheckListAdapter;
import com.ralbenor.app.model.request.MyServicePersonalRequestModel;
import com.ralbenor.app.model.response.CheckListResponseModel;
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
 * 验房清单
 */
public class CheckListActivity extends AppCompatActivity {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_check_list;
    private SmartRefreshLayout mSrl_check_list;
    private CheckListAdapter adapter;
    /**
     * True while the last request came from load more; both success and failure read it to choose
     * between appending and replacing.
     */
    private boolean isLoad = false;
    /**
     * One-based page number, sent as a string. It is raised before a load more and rolled back if
     * that load fails.
     */
    private int page = 1;
    /**
     * The list the adapter is built on. After the first page it refers to the response's own list,
     * and later pages are appended to it in place.
     */
    private List<CheckListResponseModel.CheckListModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> CheckListActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("验房清单");
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mRv_check_list = (RecyclerView) findViewById(R.id.rv_public);
        mSrl_check_list = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_check_list.setRefreshHeader(new ClassicsHeader(this));
        mSrl_check_list.setRefreshFooter(new ClassicsFooter(this));
        mSrl_check_list.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request, so the callback's page < pageTotal test uses
                // the page just asked for.
                page++;
                isLoad = true;
                getCheckList(Constants.getUserId(CheckListActivity.this), String.valueOf(page));
            }


            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets to page one and clears isLoad, so the callback rebuilds the
                // adapter instead of appending.
                page = 1;
                isLoad = false;
                getCheckList(Constants.getUserId(CheckListActivity.this), String.valueOf(page));
            }
        });
        // The first load uses page 1 with isLoad false, which is the same path as a refresh.
        getCheckList(Constants.getUserId(CheckListActivity.this), String.valueOf(page));
    }

    private void getCheckList(String id, String pageStr) {
        DialogUtil dialogUtil=new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class,dialogUtil);
        Call<CheckListResponseModel> call = service.getCheckList(new MyServicePersonalRequestModel(id, pageStr));
        call.enqueue(new ApiCallback<CheckListResponseModel>(CheckListActivity.this,mSrl_check_list, dialogUtil) {
            @Override
            public void onSuccess(CheckListResponseModel res) {
                // Load more stays on only while more pages remain. With pageTotal 3, page 2 keeps
                // it on and page 3 turns it off; a pageTotal of 0 or 1 turns it off after the
                // first page.
                mSrl_check_list.setEnableLoadMore(page < res.pageTotal);
                if (res.inspectionList != null && res.inspectionList.size() > 0) {
                    mRv_check_list.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A null adapter is rebuilt too, which covers a load more that arrives before
                    // any page has built one.
                    if (!isLoad || adapter == null) {
                        // The old list is cleared before the reference is swapped, which empties
                        // what any previous adapter held. The new adapter and a new layout manager
                        // then wrap the response list.
                        list.clear();
                        list = res.inspectionList;
                        adapter = new CheckListAdapter(CheckListActivity.this, list);
                        mRv_check_list.setLayoutManager(new LinearLayoutManager(CheckListActivity.this));
                        mRv_check_list.setAdapter(adapter);
                    } else {
                        // Appending changes the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(res.inspectionList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    // A null or empty first page shows the no-list view instead of the
                    // RecyclerView; an empty later page keeps the rows shown.
                    mRv_check_list.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load more keeps the shown list and steps page back; other failures
                // show the no-list view.
                if (isLoad) {
                    // Example: a load more for page 3 fails and page returns to 2, so the next
                    // load more asks for page 3 again.
                    page--;
                    return;
                }
                mRv_check_list.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });
    }
}
