/*
 * Shows a paged list like ServicePersonalFragment1, but sends request type "3", passes adapter
 * flag "2", and has no bus subscription. Because of that, the list changes only through
 * pull-to-refresh, load-more or a new view. onCreateView wires the refresh and load-more listeners
 * and loads page 1. The callback in getService replaces or appends rows depending on isLoad, and
 * rolls page back when a later page fails or is empty.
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

/**
 * 我的服务
 */
public class ServicePersonalFragment2 extends Fragment {
    /**
     * Last requested page, starting at 1.
     */
    private int page = 1;
    /**
     * Tells a load-more, which appends, apart from a fresh load, which replaces.
     */
    private boolean isLoad = false;
    private SmartRefreshLayout mSrl_service_personal;
    private RecyclerView mRv_service_personal;
    private LinearLayout mLl_no_list;
    /**
     * Null until the first non-empty response arrives.
     */
    private List<ServicePersonalResponseModel.ServicePersonalInfo> lists;
    private ServicePersonalAdapter servicePersonalAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as ServicePersonalFragment1.
        View view = inflater.inflate(R.layout.fragment_service_personal1, container, false);
        mLl_no_list = (LinearLayout)view.findViewById(R.id.ll_no_list);
        mRv_service_personal = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_service_personal = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_service_personal.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_service_personal.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Refresh resets paging, so the response replaces the rows.
        mSrl_service_personal.setOnRefreshListener(refreshLayout -> {
            page = 1;
            isLoad = false;
            getService(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        // The page rises before the request so its number is sent. The callback lowers it again if
        // the page brings nothing.
        mSrl_service_personal.setOnLoadMoreListener(refreshLayout -> {
            page++;
            isLoad = true;
            getService(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        // The initial load asks for page 1 as a fresh load.
        getService(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * 获取服务
     *
     * @param memberId 用户id
     * @param page     第几页
     */
    private void getService(String memberId, String page) {
        // A new dialog and client are built for each request; the callback receives the refresh
        // layout and the dialog.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // "3" is the type value sent here, against "2" in ServicePersonalFragment1.
        Call<ServicePersonalResponseModel> call = service.getServiceInfo(new ServicePersonalRequestModel(memberId, page, "3"));
        call.enqueue(new ApiCallback<ServicePersonalResponseModel>(getActivity(), mSrl_service_personal, dialogUtil) {
            @Override
            public void onSuccess(ServicePersonalResponseModel res) {
                // For example, page 2 with pageTotal 5 keeps load-more enabled, while page 5 turns
                // it off.
                mSrl_service_personal.setEnableLoadMore(ServicePersonalFragment2.this.page < res.pageTotal);
                if (res.serverList != null && res.serverList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_service_personal.setVisibility(View.VISIBLE);
                    // Replacing happens on a fresh load, or on a load-more when no list exists
                    // yet.
                    if (!isLoad || lists == null) {
                        lists = res.serverList;
                        servicePersonalAdapter = new ServicePersonalAdapter(getActivity(), lists, "2");
                        mRv_service_personal.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_service_personal.setAdapter(servicePersonalAdapter);
                    } else {
                        // Appends to the list the adapter was built with, then redraws.
                        lists.addAll(res.serverList);
                        if (servicePersonalAdapter != null)
                            servicePersonalAdapter.notifyDataSetChanged();

                    }
                } else if (isLoad) {
                    // The page goes back, for example from 3 to 2, so the next load-more asks for
                    // page 3 again.
                    ServicePersonalFragment2.this.page--;
                } else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_service_personal.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows and undoes the page step. A failed fresh load
                // shows the empty view.
                if (isLoad) {
                    ServicePersonalFragment2.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_service_personal.setVisibility(View.GONE);
            }
        });
    }
}
