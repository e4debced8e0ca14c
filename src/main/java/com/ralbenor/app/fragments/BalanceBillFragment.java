/*
 * Shows the current user's balance bill entries in a pull-to-refresh RecyclerView, fetched page by
 * page through the Service API. Three triggers reload page 1 and replace the list: creating the
 * view, pulling down, and a BillEvent of type "7". Pulling up requests the next page and appends
 * it. The page and isLoad fields are shared by the listener, the event handler and the async
 * callback. The callback reads them when the response arrives, not as they were when the request
 * was sent, to choose between replacing, appending or stepping the page back.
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
import com.ralbenor.app.adapter.BalanceBillAdapter;
import com.ralbenor.app.eventmessage.BillEvent;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.BalanceBillResponseModel;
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
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BalanceBillFragment extends Fragment {


    private RecyclerView mRv_balance_bill;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_balance_bill;
    private BalanceBillAdapter adapter;
    /**
     * Last page number requested, counted from 1; the request sends it as a string.
     */
    private int page = 1;
    /**
     * True while the latest request is a load-more, so the callback appends instead of replacing
     * and rolls the page back on an empty or failed response.
     */
    private boolean isLoad = false;
    /**
     * After the first filled page this is the response's own list object, which the adapter also
     * holds, so later appends go into that shared list.
     */
    private List<BalanceBillResponseModel.BalanceBillInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_bill, container, false);
        // The view can be recreated while the fragment instance stays registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_balance_bill = view.findViewById(R.id.rv_public);
        mSrl_balance_bill = view.findViewById(R.id.srl_public);
        mSrl_balance_bill.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_balance_bill.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_balance_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request and rolled back if the call fails.
                page++;
                isLoad = true;
                getBalanceBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getBalanceBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // Initial load uses the current page field, which is 1 on a fresh instance.
        getBalanceBill(Constants.getUserId(getActivity()), String.valueOf(page));

        return view;
    }

    /**
     * Each call builds its own DialogUtil and Service and hands the dialog and the refresh layout
     * to ApiCallback; results arrive in onSuccess or onFail.
     */
    private void getBalanceBill(String memberId, String pageStr) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<BalanceBillResponseModel> call = service.getBalanceBill(new MoneyDetailRequestModel(memberId, pageStr));
        call.enqueue(new ApiCallback<BalanceBillResponseModel>(getActivity(), mSrl_balance_bill, dialogUtil) {
            @Override
            public void onSuccess(BalanceBillResponseModel res) {
                // For example, page 2 with pageTotal 3 keeps load-more on, while page 3 turns it
                // off so no request past the last page is made.
                mSrl_balance_bill.setEnableLoadMore(page < res.pageTotal);
                if (res.MeterBillEntity != null && res.MeterBillEntity.size() > 0) {
                    mRv_balance_bill.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // The adapter == null case covers a load-more that runs before any filled page
                    // has built an adapter; those rows then start a new list instead of being
                    // appended to nothing.
                    if (!isLoad || adapter == null) {
                        // Clearing before reassigning also empties the list object the previous
                        // adapter was still bound to.
                        list.clear();
                        list = res.MeterBillEntity;
                        adapter = new BalanceBillAdapter(getActivity(), list);
                        mRv_balance_bill.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_balance_bill.setAdapter(adapter);
                    } else {
                        // Appending to the same list the adapter was built with is what lets
                        // notifyDataSetChanged show the new rows.
                        list.addAll(res.MeterBillEntity);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // A null or empty later page keeps the rows shown and steps the page back.
                    page--;
                } else {
                    // A null or empty first page hides the list and shows the placeholder.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_balance_bill.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows already shown, while a failed refresh or
                // initial load hides them and shows the placeholder.
                if (isLoad) {
                    page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_balance_bill.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread because the handler changes the page state and starts a request
     * that updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BillEvent event) {
        // getType() must not be null. The reload restarts from page 1 in replace mode.
        if (event.getType().equals("7")) {
            page = 1;
            isLoad = false;
            getBalanceBill(Constants.getUserId(getActivity()),String.valueOf(page));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription lasts from the first onCreateView until the fragment is destroyed,
        // outliving any single view, which is why registration is guarded.
        EventBus.getDefault().unregister(this);
    }
}
