/*
 * Shows the current user's order records as a list that pages in from the server, with pull-down
 * reloading page 1 and pull-up requesting the next page. The swipe listener updates the shared
 * page counter and isLoad flag, then calls getValidOrderList. That method's asynchronous callback
 * uses both fields to choose between rebuilding the adapter and appending to its list. Empty or
 * failed load-mores roll the counter back, and empty or failed first pages show the empty layout
 * in place of the list.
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
import com.ralbenor.app.adapter.ValidOrderAdapter;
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

public class ValidOrderFragment extends Fragment {

    private LinearLayout mLl_no_list;//暂无数据
    private RecyclerView mRv_valid_order;
    private ValidOrderAdapter adapter;
    private SmartRefreshLayout mSrl_valid_order;
    /**
     * Last page number requested, starting at 1. It goes up before a load-more and back down if
     * that load-more is empty or fails.
     */
    private int page = 1;
    /**
     * Tells the callback whether the pending response should extend the list (true) or replace it
     * (false).
     */
    private boolean isLoad = false;
    private List<OrderRecordResponseModel.OrderRecordInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_valid_fragment, container, false);

        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_valid_order = view.findViewById(R.id.rv_public);
        mSrl_valid_order = view.findViewById(R.id.srl_public);

        mSrl_valid_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_valid_order.setRefreshFooter(new ClassicsFooter(getActivity()));

        mSrl_valid_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Both fields are updated before the call so the asynchronous callback sees the
                // state of this request.
                page += 1;
                isLoad = true;
                getValidOrderList(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getValidOrderList(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });

        // The initial request runs with page 1 and isLoad false, so it always takes the rebuild
        // path when it returns items.
        getValidOrderList(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * Passes the user id, a fixed "1" and the page as a string. The callback works from the fields
     * page, isLoad, list and adapter rather than from these arguments.
     */
    private void getValidOrderList(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<OrderRecordResponseModel> call = service.getOrderRecordList(new OrderRecordRequestModel(id, "1", pageStr));
        call.enqueue(new ApiCallback<OrderRecordResponseModel>(getActivity(), mSrl_valid_order, dialogUtil) {
            @Override
            public void onSuccess(OrderRecordResponseModel res) {
                // Load-more remains enabled only while the current page is below pageTotal. For
                // example, page 1 of 2 keeps it on and page 2 of 2 turns it off.
                mSrl_valid_order.setEnableLoadMore(page < res.pageTotal);
                if (res.ShareHouseListDTO != null && res.ShareHouseListDTO.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_valid_order.setVisibility(View.VISIBLE);

                    // The adapter null check lets a load-more that follows a failed first load
                    // build the adapter instead of appending to nothing.
                    if (!isLoad || adapter == null) {
                        // Clears the old list, which the previous adapter references, then points
                        // the field at the response's list. The new adapter and later appends both
                        // use that list.
                        list.clear();
                        list = res.ShareHouseListDTO;
                        adapter = new ValidOrderAdapter(getActivity(), list);
                        mRv_valid_order.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_valid_order.setAdapter(adapter);
                    } else {
                        list.addAll(res.ShareHouseListDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // No records on a load-more means the page does not count. A request for page
                    // 3 that comes back empty resets the counter to 2.
                    ValidOrderFragment.this.page--;
                } else {
                    // On a refresh, the empty view covers both an empty or null ShareHouseListDTO
                    // and a failed request.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_valid_order.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // On a failed load-more, the existing rows stay and the counter returns to the
                // last page that loaded.
                if (isLoad) {
                    ValidOrderFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_valid_order.setVisibility(View.GONE);
            }
        });
    }
}
