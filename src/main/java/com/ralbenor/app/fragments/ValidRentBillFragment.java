/*
 * Lists the bills for the house chosen in the hosting BillManagerActivity, one page at a time,
 * with pull-down reloading page 1 and pull-up fetching the next page. The host activity supplies
 * the house id for every request and the entrust type passed to each new adapter. The swipe
 * listener updates the shared page counter and isLoad flag, then calls getBillManager. The
 * response handler either rebuilds or extends the list, rolls the page back on an empty or failed
 * load-more, and shows the empty layout when a first page has nothing.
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
import com.ralbenor.app.adapter.ValidRentBillAdapter;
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

public class ValidRentBillFragment extends Fragment {

    /**
     * Host activity, cast once in onCreateView. It is read on every request for the house id and
     * on every rebuild for the entrust type.
     */
    private BillManagerActivity activity;
    private LinearLayout mLl_no_list;//暂无数据
    private RecyclerView mRv_valid_rent_bill;
    private ValidRentBillAdapter adapter;
    private SmartRefreshLayout mSrl_valid_rent_bill;
    private boolean isLoad = false;
    /**
     * One-based page last requested. It rises before a load-more and drops back if that load-more
     * is empty or fails.
     */
    private int page = 1;
    private List<BillManagerResponseModel.BillManagerInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_valid_rent_bill, container, false);

        // The cast requires this fragment to be hosted by BillManagerActivity; any other host
        // throws ClassCastException here.
        activity = (BillManagerActivity) getActivity();
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_valid_rent_bill = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_valid_rent_bill = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        mSrl_valid_rent_bill.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_valid_rent_bill.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_valid_rent_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page and flag are set first because getBillManager and its callback read
                // them from the fields.
                page += 1;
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

    //获取账单列表
    private void getBillManager() {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<BillManagerResponseModel> call = service.getBillManager(new BillManagerRequestModel(activity.setHouseId(), "1", String.valueOf(page)));
        call.enqueue(new ApiCallback<BillManagerResponseModel>(getActivity(), mSrl_valid_rent_bill, dialogUtil) {
            @Override
            public void onSuccess(BillManagerResponseModel res) {
                // With pageTotal 2, a response to page 1 enables load-more and a response to page
                // 2 disables it.
                mSrl_valid_rent_bill.setEnableLoadMore(page < res.pageTotal);
                if (res.OwnerBillEntity != null && res.OwnerBillEntity.size() > 0) {
                    mRv_valid_rent_bill.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // Only isLoad decides the path here. A refresh or first load builds a new
                    // adapter with the entrust type read from the host at that moment, and a
                    // load-more appends and notifies the existing adapter.
                    if (!isLoad) {
                        // Empties the previous list before the field takes the response's list,
                        // which the new adapter wraps and later load-mores extend.
                        list.clear();
                        list = res.OwnerBillEntity;
                        adapter = new ValidRentBillAdapter(getActivity(), list, activity.setEntrustType());
                        mRv_valid_rent_bill.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_valid_rent_bill.setAdapter(adapter);
                    } else {
                        list.addAll(res.OwnerBillEntity);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty load-more page is not kept, so the counter drops back; after page 3
                    // loads, an empty page 4 returns it to 3.
                    page--;
                } else {
                    mRv_valid_rent_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) {
                    page--;
                } else {
                    mRv_valid_rent_bill.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
                // Any failure, whether on a refresh or a load-more, turns load-more off. A later
                // successful response sets it again from pageTotal.
                mSrl_valid_rent_bill.setEnableLoadMore(false);
            }
        });
    }
}
