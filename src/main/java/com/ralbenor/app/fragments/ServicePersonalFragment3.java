/*
 * Shows the current user's personal service entries in a paged pull-to-refresh list, and switches
 * to an empty view when there is nothing to show. The pull-down and load-more listeners set the
 * shared page counter and isLoad flag, then call getService. Its response handler reads both
 * fields to decide whether to rebuild the adapter or append rows. The first page is requested as
 * soon as the view is created. After each successful response, load-more is enabled while the page
 * just handled is below the server's page total.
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
import com.ralbenor.app.adapter.ServicePersonalAdapter;
import com.ralbenor.app.model.request.ServicePersonalRequestModel;
import com.ralbenor.app.model.response.ServicePersonalResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import retrofit2.Call;

public class ServicePersonalFragment3 extends Fragment {
    private SmartRefreshLayout mSrl_service_personal;
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_service_personal;
    /**
     * Last page requested, starting at 1. It is raised before the request is sent and is
     * lowered again if a load-more request fails.
     */
    private int page = 1;
    private ServicePersonalAdapter servicePersonalAdapter;
    /**
     * Rows shown in the list. They are handed to the adapter on a replacing response and grown in
     * place by later pages. The field stays null until the first non-empty page arrives.
     */
    private List<ServicePersonalResponseModel.ServicePersonalInfo> lists;
    /**
     * True while the latest request came from load-more. The response handler appends rows when it
     * is set and replaces them when it is clear.
     */
    private boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_personal1, container, false);

        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_service_personal = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_service_personal = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        mSrl_service_personal.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_service_personal.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_service_personal.setOnRefreshListener(refreshLayout -> {
            // A refresh restarts at page 1 and clears isLoad, so the response replaces the list
            // instead of appending to it.
            page = 1;
            isLoad = false;
            getService(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        // Asks for the next page. If that page comes back empty or the request fails, the handler
        // lowers page again, so the next load-more asks for the same page.
        mSrl_service_personal.setOnLoadMoreListener(refreshLayout -> {
            page++;
            isLoad = true;
            getService(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        // The initial load uses page 1 with isLoad still false, so it takes the replace path.
        getService(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * 获取个人服务信息
     */
    private void getService(String userId, String page) {
        // A new dialog helper and service are built for every request and passed to ApiCallback
        // together with the refresh layout.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<ServicePersonalResponseModel> call = service.getServiceInfo(new ServicePersonalRequestModel(userId, page,
                "4"));
        call.enqueue(new ApiCallback<ServicePersonalResponseModel>(getActivity(), mSrl_service_personal, dialogUtil) {
            @Override
            public void onSuccess(ServicePersonalResponseModel res) {
                // The field has to be named through the outer class because the String parameter
                // page shadows it here. Example: at page 2 with pageTotal 3 load-more stays on; at
                // page 3 it is turned off.
                mSrl_service_personal.setEnableLoadMore(ServicePersonalFragment3.this.page < res.pageTotal);
                if (res.serverList != null && res.serverList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_service_personal.setVisibility(View.VISIBLE);
                    // Replaces the list on a refresh, or on a load-more that arrives before any
                    // list exists, with a fresh adapter and layout manager.
                    if (!isLoad || lists == null) {
                        lists = res.serverList;
                        servicePersonalAdapter = new ServicePersonalAdapter(getActivity(), lists, "3");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        mRv_service_personal.setLayoutManager(layoutManager);
                        mRv_service_personal.setAdapter(servicePersonalAdapter);
                    } else {
                        // Appends the new page to the list the adapter was built with, then
                        // redraws all rows.
                        lists.addAll(res.serverList);
                        if (servicePersonalAdapter != null) {
                            servicePersonalAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (isLoad) {
                    // An empty or null later page keeps the rows shown and steps the page back.
                    ServicePersonalFragment3.this.page--;
                } else {
                    // An empty or null first page shows the empty view.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_service_personal.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and keeps the rows already shown.
                if (isLoad) {
                    ServicePersonalFragment3.this.page--;
                    return;
                }
                // A failed first load or refresh hides the list, even when rows from an earlier
                // load were showing.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_service_personal.setVisibility(View.GONE);
            }
        });
    }
}
