/*
 * Shows a paged list of the current user's service bills, with pull-to-refresh and load-more.
 * onCreateView registers on the event bus, wires the refresh layout and requests page 1. Every
 * request goes through getServiceBill, whose callback either replaces or appends rows depending on
 * isLoad. The page and isLoad fields are shared by the listeners, the event handler and the
 * callback, and the callback rolls page back when a later page fails or comes back empty.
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
import com.ralbenor.app.adapter.ServiceBillAdapter;
import com.ralbenor.app.eventmessage.BillEvent;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.ServiceBillResponseModel;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 服务-服务账单
 */
public class ServiceBillFragment extends Fragment {
    /**
     * Number of the last requested page, starting at 1. Load-more raises it before the call, and
     * the callback lowers it again when that page fails or is empty.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so the callback appends rows instead of
     * replacing them.
     */
    private boolean isLoad = false;
    private SmartRefreshLayout mSrl_service_bill;
    private RecyclerView mRv_service_bill;
    private LinearLayout mLl_no_list;
    private ServiceBillAdapter adapter;
    /**
     * Rows handed to the adapter. On a fresh first page this field is pointed at the response's
     * own list.
     */
    private List<ServiceBillResponseModel.ServiceBillInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_bill, container, false);
        // Registration lasts until onDestroy, and EventBus throws if the same subscriber registers
        // twice, so a recreated view must check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_service_bill = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_service_bill = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_service_bill.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_service_bill.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_service_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request so that the new number is the one sent.
                page++;
                isLoad = true;
                getServiceBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh returns to page 1 and clears isLoad, so the response replaces the whole
                // list.
                page = 1;
                isLoad = false;
                getServiceBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // The first load asks for page 1 with isLoad still false.
        getServiceBill(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * 获取服务账单
     *
     * @param memberId 会员id
     * @param page     第几页
     */
    private void getServiceBill(String memberId, String page) {
        // The page parameter shadows the field, so the callback reads the field through
        // ServiceBillFragment.this. Each request builds its own dialog and client, and both the
        // dialog and the refresh layout go to the callback.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<ServiceBillResponseModel> call = service.getServiceBill(new MoneyDetailRequestModel(memberId, page));
        call.enqueue(new ApiCallback<ServiceBillResponseModel>(getActivity(), mSrl_service_bill, dialogUtil) {
            @Override
            public void onSuccess(ServiceBillResponseModel res) {
                // Load-more stays on only while the current page is below the total: page 2 of 3
                // allows another, page 3 of 3 turns it off.
                mSrl_service_bill.setEnableLoadMore(ServiceBillFragment.this.page < res.pageTotal);
                // A null or empty first page shows the empty view; a later one keeps the rows.
                if (res.ServerApplyEntity != null && res.ServerApplyEntity.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_service_bill.setVisibility(View.VISIBLE);
                    // A fresh load builds a new adapter. So does a load-more that arrives before
                    // any adapter exists.
                    if (!isLoad || adapter == null) {
                        // Clears the old rows before the field is pointed at the response's list.
                        list.clear();
                        list = res.ServerApplyEntity;
                        adapter = new ServiceBillAdapter(getActivity(), list);
                        mRv_service_bill.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_service_bill.setAdapter(adapter);
                    } else {
                        // Appends to the list the adapter was built with, then redraws it.
                        list.addAll(res.ServerApplyEntity);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty later page adds nothing and sends page back, for example from 4 to
                    // 3, so the next load-more asks for page 4 again.
                    ServiceBillFragment.this.page--;
                } else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_service_bill.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows on screen and only undoes the page step.
                if (isLoad) {
                    ServiceBillFragment.this.page--;
                    return;
                }
                // A failed first page or refresh shows the empty view instead of the list.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_service_bill.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEvent(BillEvent billEvent) {
        // Only type "5" reloads. The reload goes back to page 1 and clears isLoad, so its
        // response replaces the list.
        if (billEvent.getType().equals("5")) {
            page = 1;
            isLoad = false;
            getServiceBill(Constants.getUserId(getActivity()), String.valueOf(page));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the fragment stops receiving BillEvents
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
