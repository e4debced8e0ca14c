/*
 * Shows the current user's rent adjustment (price change) records in a pull-to-refresh
 * RecyclerView, fetched page by page through the Service API. The first load and each pull-down
 * request page 1 and replace the list. A pull-up requests the next page and appends it. The page
 * and isLoad fields link the listener to the async callback, which reads them when the response
 * arrives. Load-more is switched off once page reaches the server's pageTotal. There is no event
 * subscription, so new records appear only when the view is created or the user refreshes.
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
import com.ralbenor.app.adapter.ChangePriceRecordAdapter;
import com.ralbenor.app.model.request.MyServicePersonalRequestModel;
import com.ralbenor.app.model.response.ChangePriceRecordResponseModel;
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

public class ChangePriceFragment extends Fragment {
    private RecyclerView mRv_change_price;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_change_price;
    private ChangePriceRecordAdapter adapter;
    /**
     * Last page number requested, counted from 1.
     */
    private int page = 1;
    /**
     * Set by the listener before each request so the callback knows whether to append or replace,
     * and whether to step page back when nothing comes back.
     */
    private boolean isLoad = false;
    /**
     * Replaced by the response's list on a first page, so the adapter and this field share one
     * list that later pages are added to.
     */
    private List<ChangePriceRecordResponseModel.ChangePriceInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_price, container, false);

        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_change_price = view.findViewById(R.id.rv_public);
        mSrl_change_price = view.findViewById(R.id.srl_public);
        mSrl_change_price.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_change_price.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_change_price.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // Advanced before the request and rolled back in onFail if the call fails.
                page++;
                getChangePriceRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting both fields before the request makes the callback replace the list,
                // even if an earlier load-more had advanced page.
                isLoad = false;
                page = 1;
                getChangePriceRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // Initial load uses the current page field, which is 1 on a fresh instance.
        getChangePriceRecord(Constants.getUserId(getActivity()), String.valueOf(page));

        return view;
    }

    /**
     * Sends the user id and page string in a MyServicePersonalRequestModel; each call builds its
     * own DialogUtil and Service.
     */
    private void getChangePriceRecord(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<ChangePriceRecordResponseModel> call = service.getChangePrice(new MyServicePersonalRequestModel(id, pageStr));
        call.enqueue(new ApiCallback<ChangePriceRecordResponseModel>(getActivity(), mSrl_change_price, dialogUtil) {
            @Override
            public void onSuccess(ChangePriceRecordResponseModel res) {
                // For example, with pageTotal 4 load-more stays on for pages 1 to 3 and turns off
                // at page 4.
                mSrl_change_price.setEnableLoadMore(page < res.pageTotal);
                if (res.rentAdjustment != null && res.rentAdjustment.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_change_price.setVisibility(View.VISIBLE);
                    // A load-more with no adapter yet, after an empty first page, falls into this
                    // branch and builds the adapter from its rows.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // The old list is cleared first, which also empties the data the previous
                        // adapter still points to before it is swapped out.
                        list = res.rentAdjustment;
                        adapter = new ChangePriceRecordAdapter(getActivity(), list);
                        mRv_change_price.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_change_price.setAdapter(adapter);
                    } else {
                        // Adds to the list object the adapter already holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(res.rentAdjustment);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // A null or empty later page keeps the rows shown and steps the page back.
                    page--;
                } else {
                    // A null or empty first page hides the list and shows the placeholder.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_change_price.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back; a failed refresh hides any rows already shown.
                if (isLoad) {
                    page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_change_price.setVisibility(View.GONE);
            }
        });
    }
}
