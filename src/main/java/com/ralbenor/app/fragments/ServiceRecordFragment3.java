/*
 * Shows the current member's service records, requested with the fixed value "3", in a paged
 * pull-to-refresh list that falls back to an empty view when nothing comes back. The pull-down and
 * load-more listeners update the shared page counter and isLoad flag and call getRecordList. Its
 * response handler uses both fields to choose between rebuilding the adapter and appending rows.
 * Loading starts as soon as the view is inflated.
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
import com.ralbenor.app.adapter.ServiceRecordAdapter;
import com.ralbenor.app.model.request.ServiceRecordRequestModel;
import com.ralbenor.app.model.response.ServiceRecordResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ServiceRecordFragment3 extends Fragment {
    private SmartRefreshLayout mSrl_service_record;
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_service_record;
    /**
     * Page last requested, starting at 1; refresh resets it to 1.
     */
    private int page = 1;
    /**
     * True for a load-more request. The handler then appends the page, or lowers page again when
     * the page is empty or the request fails.
     */
    private boolean isLoad = false;
    private ServiceRecordAdapter adapter;

    /**
     * After a replacing response, this holds the response list that was also given to the adapter,
     * so appending to it changes what the adapter shows.
     */
    private List<ServiceRecordResponseModel.ServiceRecordModel> recordModelsList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_record, container, false);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_service_record = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_service_record = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        // The first request goes out before the listeners are set. Because isLoad starts false,
        // its response replaces the list.
        getRecordList(Constants.getUserId(getActivity()), String.valueOf(page));

        mSrl_service_record.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_service_record.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_service_record.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getRecordList(Constants.getUserId(getActivity()), String.valueOf(page));
            // Set after enqueue, which returns before the response is handled, so the handler sees
            // the new value.
            isLoad = false;
        });
        mSrl_service_record.setOnLoadMoreListener(refreshLayout -> {
            // Raised before the request is sent and lowered again if the request fails.
            page++;
            getRecordList(Constants.getUserId(getActivity()), String.valueOf(page));
            isLoad = true;
        });
        return view;
    }

    /**
     * 获取记录列表
     *
     * @param memberId 会员ID
     * @param pageNum  页码
     */
    private void getRecordList(String memberId, String pageNum) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<ServiceRecordResponseModel> call = service.getServiceRecord(new ServiceRecordRequestModel(memberId, "3", pageNum));
        call.enqueue(new ApiCallback<ServiceRecordResponseModel>(getActivity(), mSrl_service_record, dialogUtil) {
            @Override
            public void onSuccess(ServiceRecordResponseModel res) {
                // The comparison uses the page field at the time the response is handled. Example:
                // page 3 with pageTotal 5 keeps load-more on; page 5 turns it off.
                mSrl_service_record.setEnableLoadMore(page < res.pageTotal);
                if (res.serverApplyList != null && res.serverApplyList.size() > 0) {
                    mRv_service_record.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // Refresh, or a load-more with no adapter yet, rebuilds the adapter and layout
                    // manager from the response list.
                    if (!isLoad || adapter == null) {
                        recordModelsList.clear();
                        // The field now points at the response list itself, the same object passed
                        // to the new adapter.
                        recordModelsList = res.serverApplyList;
                        adapter = new ServiceRecordAdapter(getActivity(), res.serverApplyList,"3");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        mRv_service_record.setLayoutManager(layoutManager);
                        mRv_service_record.setAdapter(adapter);
                    } else {
                        // Later pages are added to that shared list, and the adapter is told to
                        // redraw all rows.
                        recordModelsList.addAll(res.serverApplyList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty or null later page keeps the rows shown and steps the page back.
                    page--;
                } else {
                    // An empty or null first page hides the list.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_service_record.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) {
                    // A failed load-more keeps the rows already shown and retries the same page next time.
                    page--;
                    return;
                }
                // A failed refresh or first load hides the list.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_service_record.setVisibility(View.GONE);
            }
        });
    }
}
