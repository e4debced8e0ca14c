/*
 * Shows the signed-in member's apply records of type "2" as a paged list with pull-to-refresh and
 * load-more. onCreateView makes the first request, and the refresh and load-more listeners make
 * the later ones, each through getApplyRecord. Those callers set the shared fields page and isLoad
 * first, and the callback uses them to choose between rebuilding the adapter and appending to its
 * list. Whenever a load-more yields no rows or fails, page is decremented so the same page is
 * requested again next time.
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
import com.ralbenor.app.adapter.ApplyProtectionAdapter;
import com.ralbenor.app.model.response.ApplyRecordResponseModel;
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

public class ApplyProtectionFragment extends Fragment {
    private RecyclerView mRv_apply_protection;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_apply_protection;
    /**
     * Page number sent with the next request, starting at 1; load-more increments it and refresh
     * sets it back to 1.
     */
    private int page = 1;
    /**
     * Marks the request in flight as a load-more; the callback appends its rows only when this is
     * set.
     */
    private boolean isLoad = false;
    /**
     * Backing list for the adapter; a first page replaces it with the response's list, and later
     * pages add to it.
     */
    private List<ApplyRecordResponseModel.ApplyRecordInfo> list = new ArrayList<>();
    private ApplyProtectionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_protection, container, false);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_apply_protection = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_apply_protection = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_apply_protection.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_apply_protection.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_apply_protection.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The increment comes before the request so that the next page number is sent; an
                // empty or failed answer reverses it.
                page +=1;
                isLoad = true;
                getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
            }
        });
        // Initial request when the view is built, using the current value of page.
        getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
        return view;
    }

    /**
     * Because the parameter is named page, the callbacks update the field as
     * ApplyProtectionFragment.this.page.
     */
    private void getApplyRecord(String id, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(),Service.class,dialogUtil);
        // Same request as the entrust tab except for the fixed type "2".
        Call<ApplyRecordResponseModel> call = service.getApplyRecord(new com.ralbenor.app.model.request.ApplyRecordHomeRequestModel(id,"2",page));
        call.enqueue(new ApiCallback<ApplyRecordResponseModel>(getActivity(),mSrl_apply_protection,dialogUtil) {
            @Override
            public void onSuccess(ApplyRecordResponseModel res) {
                // The footer's load-more is enabled only while page is below pageTotal: at page 1
                // of 2 it stays on, at page 2 of 2 it turns off.
                mSrl_apply_protection.setEnableLoadMore(ApplyProtectionFragment.this.page < res.pageTotal);
                if (res.HouseTypeAdjustment !=  null && res.HouseTypeAdjustment.size() > 0){
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_apply_protection.setVisibility(View.VISIBLE);
                    // Rebuilds when this is a first page or a refresh, or when no adapter exists
                    // yet, even for a load-more.
                    if (!isLoad || adapter == null){
                        // The old list is emptied before the field takes the response's list,
                        // which the new adapter is then built on.
                        list.clear();
                        list = res.HouseTypeAdjustment;
                        adapter = new ApplyProtectionAdapter(getActivity(),list);
                        mRv_apply_protection.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_apply_protection.setAdapter(adapter);
                    }else {
                        // New rows go into the list object the adapter was constructed with, so
                        // notifyDataSetChanged shows them.
                        list.addAll(res.HouseTypeAdjustment);
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // A further page with no rows moves page back by one, for example from 3 to 2,
                    // and the existing rows remain.
                    ApplyProtectionFragment.this.page -= 1;
                }else {
                    // No items, or a failed refresh, shows the empty-state view in place of the list.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_apply_protection.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // On a failed load-more, only the page increment is reversed and the list stays as
                // it was.
                if (isLoad) {
                    ApplyProtectionFragment.this.page -= 1;
                    return;
                }
                // A failed first load or refresh swaps the list for the empty-state view.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_apply_protection.setVisibility(View.GONE);
            }
        });
    }
}
