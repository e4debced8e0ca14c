/*
 * Shows the current user's application records as a paged list that can be pulled down to reload
 * from page 1 and pulled up to fetch the next page. Each swipe sets the shared page counter and
 * isLoad flag, then calls getRecord. The asynchronous callback reads both fields to decide whether
 * to rebuild the adapter or append to the existing list. An empty or failed load-more winds the
 * counter back, and an empty or failed first page swaps the list for the empty view.
 */
package com.ralbenor.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.SubletAdapter;
import com.ralbenor.app.model.request.ApplyRecordRequestModel;
import com.ralbenor.app.model.response.ApplyRecordHomeResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SubletFragment extends Fragment {

    private LinearLayout mLl_no_list;//暂无数据
    private RecyclerView mRv_sublet;
    private SubletAdapter adapter;
    private SmartRefreshLayout mSrl_sublet;
    /**
     * One-based number of the last page requested. It is raised before a load-more and lowered
     * again when that load-more brings back nothing.
     */
    private int page = 1;
    /**
     * True while the latest request is a load-more, which makes the callback append instead of
     * replace. The first load and onRefresh leave it false.
     */
    private boolean isLoad = false;
    private List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sublet, container, false);

        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_sublet = view.findViewById(R.id.rv_public);
        mSrl_sublet = view.findViewById(R.id.srl_public);

        mSrl_sublet.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_sublet.setRefreshFooter(new ClassicsFooter(getActivity()));

        mSrl_sublet.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag and counter must be set before the request starts, because onSuccess
                // and onFail read these fields, not the arguments, when the response arrives.
                isLoad = true;
                page += 1;
                getRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                page = 1;
                getRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });

        // The first load runs with page 1 and isLoad false, so its result builds the adapter.
        getRecord(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    //获取申请记录首页
    private void getRecord(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The request body is made of the user id, a fixed "1" and the page number as a string.
        Call<ApplyRecordHomeResponseModel> call = service.getApplyRecordHome(new ApplyRecordRequestModel(id, "1", pageStr));
        call.enqueue(new ApiCallback<ApplyRecordHomeResponseModel>(getActivity(), mSrl_sublet, dialogUtil) {
            @Override
            public void onSuccess(ApplyRecordHomeResponseModel res) {
                // Load-more stays enabled only while pages remain. With pageTotal 3, page 2 leaves
                // it on and page 3 turns it off.
                mSrl_sublet.setEnableLoadMore(page < res.pageTotal);

                if (res.SelectApplyDto != null && res.SelectApplyDto.size() > 0) {
                    mRv_sublet.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // The null check also covers a load-more that arrives before any page has
                    // built an adapter, for example after a failed first load. In that case the
                    // appended page starts a fresh list.
                    if (!isLoad || adapter == null) {
                        // Clearing empties the list the previous adapter still holds. The field
                        // then takes the response's own list, which the new adapter wraps and
                        // which later load-mores append to.
                        list.clear();
                        list = res.SelectApplyDto;
                        adapter = new SubletAdapter(getActivity(), list);
                        mRv_sublet.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_sublet.setAdapter(adapter);
                    } else {
                        list.addAll(res.SelectApplyDto);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty load-more page is undone so the counter matches the last page
                    // shown. For example, after page 2 a load-more asks for 3, gets nothing, and
                    // page goes back to 2.
                    page -= 1;
                } else {
                    // The empty view shows when the response has no items and also when a
                    // refresh or first-page request fails.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_sublet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows already shown and only rolls the counter back,
                // so the next pull-up asks for the same page again.
                if (isLoad) {
                    page -= 1;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_sublet.setVisibility(View.GONE);
            }
        });
    }
}
