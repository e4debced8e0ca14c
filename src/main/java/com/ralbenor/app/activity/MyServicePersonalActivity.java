/*
 * Shows the member's services page by page in a RecyclerView inside a SmartRefreshLayout, and
 * shows an empty-state layout when nothing comes back. Pull-to-refresh resets page to 1 and
 * load-more increments it; both call getServicePersonal and set isLoad. The callback reads isLoad
 * to decide between appending to the list and rebuilding the adapter. Load-more stays enabled only
 * while the current page is below the pageTotal the server reports.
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
import com.ralbenor.app.adapter.MyServicePersonalAdapter;
import com.ralbenor.app.model.request.MyServicePersonalRequestModel;
import com.ralbenor.app.model.response.MyServicePersonalResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyServicePersonalActivity extends AppCompatActivity {
    private SmartRefreshLayout mSrl_my_service_personal;
    private RecyclerView mRv_my_service_personal;
    /**
     * Number of the last requested page, starting at 1; after a failed load-more, onFail steps it
     * back so the next attempt asks for the same page again.
     */
    private int page = 1;
    /**
     * True when the latest request came from load-more; it tells the callback to append rows, and
     * keeps a failure or an empty page from hiding the rows already shown.
     */
    private boolean isLoad = false;
    private List<MyServicePersonalResponseModel.ServicePersonalModel> personalModelList = new ArrayList<>();
    private MyServicePersonalAdapter adapter;
    private LinearLayout mLl_no_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_personal);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return_toolbar).setOnClickListener(v -> this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.person_service_my_service));
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mSrl_my_service_personal = (SmartRefreshLayout) findViewById(R.id.srl_public);
        mSrl_my_service_personal.setRefreshHeader(new ClassicsHeader(this));
        mSrl_my_service_personal.setRefreshFooter(new ClassicsFooter(this));
        mSrl_my_service_personal.setOnRefreshListener(refreshLayout -> {
            page = 1;
            // The flag is set right after the call is enqueued, and the callback reads it when the
            // response is handled.
            getServicePersonal(Constants.getUserId(this), String.valueOf(page));
            isLoad = false;
        });
        mSrl_my_service_personal.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getServicePersonal(Constants.getUserId(this), String.valueOf(page));
            isLoad = true;
        });
        mRv_my_service_personal = (RecyclerView) findViewById(R.id.rv_public);
        getServicePersonal(Constants.getUserId(this), String.valueOf(page));
    }

    private void getServicePersonal(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this,Service.class,dialogUtil);
        Call<MyServicePersonalResponseModel> call = service.getServicePersonal(new MyServicePersonalRequestModel(memberId, page));
        call.enqueue(new ApiCallback<MyServicePersonalResponseModel>(this, mSrl_my_service_personal, dialogUtil){
            @Override
            public void onFail() {
                if (isLoad) {
                    // The outer class is named here because the method parameter called page hides
                    // the field.
                    MyServicePersonalActivity.this.page--;
                    return;
                }
                mRv_my_service_personal.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MyServicePersonalResponseModel res) {
                // For example, page 2 with pageTotal "3" keeps load-more on, and page 3 turns it
                // off; pageTotal must parse as an integer.
                mSrl_my_service_personal.setEnableLoadMore(MyServicePersonalActivity.this.page < Integer.parseInt(res.pageTotal));
                if (res.serverMember != null && res.serverMember.size() > 0) {
                    mRv_my_service_personal.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // Load-more appends into the list the current adapter holds, once a response
                    // with items has built it.
                    if (isLoad && adapter != null) {
                        personalModelList.addAll(res.serverMember);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A first page or a refresh takes the response's list as the backing list
                        // and builds a new adapter and layout manager around it, so later appends
                        // go into that same list.
                        personalModelList.clear();
                        personalModelList = res.serverMember;
                        adapter = new MyServicePersonalAdapter(MyServicePersonalActivity.this, personalModelList);
                        mRv_my_service_personal.setLayoutManager(new LinearLayoutManager(MyServicePersonalActivity.this));
                        mRv_my_service_personal.setAdapter(adapter);
                    }
                } else if (!isLoad) {
                    mRv_my_service_personal.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
