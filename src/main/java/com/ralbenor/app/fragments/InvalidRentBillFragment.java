/*
 * Lists bills for one house in a paged RecyclerView with pull-to-refresh and load-more, and falls
 * back to an empty-state layout when there are none. It must be hosted by BillManagerActivity:
 * onCreateView casts the activity, and getBillManager reads the house id through setHouseId and
 * passes setEntrustType to the adapter. Refresh resets page to 1 and load-more increments it. The
 * callback uses isLoad to choose between rebuilding and appending, and it rolls page back when a
 * load-more page is empty or fails.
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
import com.ralbenor.app.activity.BillManagerActivity;
import com.ralbenor.app.adapter.InvalidRentBillAdapter;
import com.ralbenor.app.model.request.BillManagerRequestModel;
import com.ralbenor.app.model.response.BillManagerResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 描述：失效账单
 */
public class InvalidRentBillFragment extends Fragment {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_valid_rent_bill;
    private SmartRefreshLayout mSrl_valid_rent_bill;
    /**
     * Host activity, cast once in onCreateView; getBillManager reads the house id and the entrust
     * type from it.
     */
    private BillManagerActivity activity;
    private boolean isLoad = false;
    private int page = 1;
    private InvalidRentBillAdapter adapter;
    private List<BillManagerResponseModel.BillManagerInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invalid_rent_bill, container, false);
        // The cast throws ClassCastException if the fragment is placed in any other activity.
        activity = (BillManagerActivity) getActivity();
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_valid_rent_bill = view.findViewById(R.id.rv_public);
        mSrl_valid_rent_bill = view.findViewById(R.id.srl_public);
        mSrl_valid_rent_bill.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_valid_rent_bill.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_valid_rent_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                isLoad = true;
                getBillManager();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getBillManager();
            }
        });
        getBillManager();
        return view;
    }

    /**
     * Takes no arguments and reads the page field directly, so the listeners must update page
     * before calling it.
     */
    private void getBillManager() {
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<BillManagerResponseModel> call = service.getBillManager(new BillManagerRequestModel(activity.setHouseId(), "2", String.valueOf(page)));
        call.enqueue(new ApiCallback<BillManagerResponseModel>(getActivity(), mSrl_valid_rent_bill, dialogUtil) {
            @Override
            public void onSuccess(BillManagerResponseModel res) {
                // Load-more is enabled only while page is below pageTotal; for page 2 with
                // pageTotal 2 it turns off.
                mSrl_valid_rent_bill.setEnableLoadMore(page < res.pageTotal);
                if (res.OwnerBillEntity != null && res.OwnerBillEntity.size() > 0) {
                    mRv_valid_rent_bill.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // Only isLoad decides here. A refresh or the initial load builds a new adapter
                    // over the response list, and load-more appends to the list the existing
                    // adapter holds.
                    if (!isLoad) {
                        list.clear();
                        list = res.OwnerBillEntity;
                        adapter = new InvalidRentBillAdapter(getActivity(), list, activity.setEntrustType());
                        mRv_valid_rent_bill.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_valid_rent_bill.setAdapter(adapter);
                    } else {
                        list.addAll(res.OwnerBillEntity);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty load-more page undoes the increment, so the next load-more asks for
                    // the same page.
                    page--;
                } else {
                    mRv_valid_rent_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // On failure, a load-more rolls back the page and leaves the rows in place; a
                // refresh or initial load shows the empty view instead.
                if (isLoad) {
                    page--;
                } else {
                    mRv_valid_rent_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
                // Any failure turns load-more off, and the next successful response sets it again
                // from pageTotal.
                mSrl_valid_rent_bill.setEnableLoadMore(false);
            }
        });
    }
}
