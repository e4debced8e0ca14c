/*
 * Lists order records for the current user in a paged RecyclerView with pull-to-refresh and
 * load-more, and shows an empty-state layout when there are no rows. The refresh listener resets
 * page to 1 and load-more increments it. Both listeners, and the initial load in onCreateView,
 * call getValidOrderList with the user id from Constants and the page as a string. The shared page
 * counter and isLoad flag let the asynchronous callback decide whether to rebuild the list or
 * append to it, and whether to roll the page back.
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
import com.ralbenor.app.adapter.InvalidOrderAdapter;
import com.ralbenor.app.model.request.OrderRecordRequestModel;
import com.ralbenor.app.model.response.OrderRecordResponseModel;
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

/**
 * 描述： 失效订单
 */
public class InvalidOrderFragment extends Fragment {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_inValid_order;
    private SmartRefreshLayout mSrl_inValid_order;
    private int page = 1;
    private InvalidOrderAdapter adapter;
    /**
     * Set by the load-more listener and cleared by refresh. The callback appends only when it is
     * true and an adapter exists.
     */
    private boolean isLoad = false;
    /**
     * Backing list for the adapter; it is replaced by the response list on refresh and extended on
     * load-more.
     */
    private List<OrderRecordResponseModel.OrderRecordInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invalid_order, container, false);
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_inValid_order = view.findViewById(R.id.rv_public);
        mSrl_inValid_order = view.findViewById(R.id.srl_public);
        mSrl_inValid_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_inValid_order.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_inValid_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is incremented before the request so the request carries the next page
                // number; the callback undoes this if nothing comes back.
                isLoad = true;
                page++;
                getValidOrderList(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                page = 1;
                getValidOrderList(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        getValidOrderList(Constants.getUserId(getActivity()),String.valueOf(page));
        return view;
    }

    /**
     * The page parameter is the string form of the page field. The callback reads the field
     * itself, through InvalidOrderFragment.this, for its comparisons and rollbacks.
     */
    private void getValidOrderList(String id, String page) {
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<OrderRecordResponseModel> call = service.getOrderRecordList(new OrderRecordRequestModel(id, "2", page));
        call.enqueue(new ApiCallback<OrderRecordResponseModel>(getActivity(), mSrl_inValid_order, dialogUtil) {
            @Override
            public void onSuccess(OrderRecordResponseModel res) {
                // Load-more stays on only while the current page is below pageTotal. For example,
                // page 1 of 4 keeps it on, and page 4 of 4 turns it off.
                mSrl_inValid_order.setEnableLoadMore(InvalidOrderFragment.this.page < res.pageTotal);
                if (res.ShareHouseListDTO != null && res.ShareHouseListDTO.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_inValid_order.setVisibility(View.VISIBLE);
                    // A load-more with no adapter yet is treated like a refresh, so the adapter is
                    // built before anything is appended.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        list = res.ShareHouseListDTO;
                        adapter = new InvalidOrderAdapter(getActivity(), list);
                        mRv_inValid_order.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_inValid_order.setAdapter(adapter);
                    } else {
                        list.addAll(res.ShareHouseListDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty load-more page keeps the rows shown and steps the page back, so the
                    // next load-more requests the same page.
                    InvalidOrderFragment.this.page--;
                } else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_inValid_order.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) {
                    InvalidOrderFragment.this.page--;
                    // A failed load-more keeps the list when rows are already shown. If none are
                    // shown, it falls through to the empty view like a failed refresh.
                    if (!list.isEmpty()) {
                        return;
                    }
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_inValid_order.setVisibility(View.GONE);
            }
        });
    }
}
