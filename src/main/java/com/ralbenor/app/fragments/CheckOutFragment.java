/*
 * Shows the current user's apply records, requested with a fixed "0" argument, in a
 * pull-to-refresh RecyclerView paged through the Service API. Creating the view and pulling down
 * both load page 1 and replace the list. Pulling up loads the next page and appends it. Shared
 * page and isLoad fields tell the async callback which of these happened. The callback reads them
 * when the response arrives and either rebuilds the adapter, appends rows or steps the page back.
 * Load-more is turned off once page reaches pageTotal.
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
import com.ralbenor.app.adapter.CheckOutAdapter;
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

public class CheckOutFragment extends Fragment {
    private RecyclerView mRv_check_out;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_check_out;
    private CheckOutAdapter adapter;
    /**
     * Last page number requested, counted from 1.
     */
    private int page = 1;
    /**
     * True for a load-more request; it decides append versus replace and whether an empty or
     * failed response rolls page back.
     */
    private boolean isLoad = false;
    /**
     * After a filled first page this refers to the response's list, which the adapter is bound to
     * and later pages are added to.
     */
    private List<ApplyRecordHomeResponseModel.ApplyRecordHomeInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_out, container, false);
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_check_out = view.findViewById(R.id.rv_public);
        mSrl_check_out = view.findViewById(R.id.srl_public);
        mSrl_check_out.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_check_out.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_check_out.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request and rolled back if the call fails.
                page++;
                isLoad = true;
                getRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting both fields before the request makes the callback replace the list and
                // keeps page from going below 1.
                page = 1;
                isLoad = false;
                getRecord(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // Initial load uses the current page field, which is 1 on a fresh instance.
        getRecord(Constants.getUserId(getActivity()), String.valueOf(page));

        return view;
    }

    /**
     * Each call builds its own DialogUtil and Service and passes them, with the refresh layout, to
     * ApiCallback.
     */
    private void getRecord(String id, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The second argument is always the literal "0"; only id and page vary between calls.
        Call<ApplyRecordHomeResponseModel> call = service.getApplyRecordHome(new ApplyRecordRequestModel(id, "0", pageStr));
        call.enqueue(new ApiCallback<ApplyRecordHomeResponseModel>(getActivity(), mSrl_check_out, dialogUtil) {
            @Override
            public void onSuccess(ApplyRecordHomeResponseModel res) {
                // For example, page 1 with pageTotal 1 turns load-more off at once, so a single
                // page never offers a pull-up.
                mSrl_check_out.setEnableLoadMore(page < res.pageTotal);
                if (res.SelectApplyDto != null && res.SelectApplyDto.size() > 0) {

                    mRv_check_out.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // The adapter == null case handles a load-more that arrives before any filled
                    // page has built an adapter.
                    if (!isLoad || adapter == null) {
                        // Clearing first also empties the list the previous adapter holds, since
                        // it is the same object.
                        list.clear();
                        list = res.SelectApplyDto;
                        adapter = new CheckOutAdapter(getActivity(), list);
                        mRv_check_out.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_check_out.setAdapter(adapter);
                    } else {
                        // The adapter reads this same list, so adding here and calling
                        // notifyDataSetChanged shows the appended rows.
                        list.addAll(res.SelectApplyDto);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // A null or empty later page keeps the rows shown and steps the page back.
                    page--;
                } else {
                    // A null or empty first page hides the list and shows the placeholder.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_check_out.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed refresh hides any rows already shown; a failed load-more steps the
                // page back and keeps them.
                if (isLoad) {
                    page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_check_out.setVisibility(View.GONE);
            }
        });
    }
}
