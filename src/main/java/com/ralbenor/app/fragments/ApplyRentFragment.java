/*
 * Shows the signed-in member's rent applications as a paged list with pull-to-refresh and
 * load-more, filtered by the type that the hosting RentActivity reports. The first load, the
 * refresh and load-more listeners, and the EventBus handler all call getRentList after setting the
 * shared fields page and isLoad. In the callback, isLoad decides whether the rows replace the
 * adapter or are appended to its list. A failed or empty further page steps page back. The
 * fragment is subscribed to EventBus from view creation until onDestroy, and each RentEvent
 * triggers a reload from the first page.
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
import com.ralbenor.app.activity.RentActivity;
import com.ralbenor.app.adapter.ApplyRentAdapter;
import com.ralbenor.app.eventmessage.RentEvent;
import com.ralbenor.app.model.request.RentManagerRequestModel;
import com.ralbenor.app.model.response.RentResponseModel;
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

/**
 * 租赁申请
 */

public class ApplyRentFragment extends Fragment {
    private RecyclerView mRv_apply_rent;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_apply_rent;
    /**
     * Rows given to the adapter; a first page replaces this field with the response's list, and
     * later pages are appended to it.
     */
    private List<RentResponseModel.RentInfo> list = new ArrayList<>();
    private ApplyRentAdapter adapter;
    /**
     * 1-based page last requested; load-more raises it, refresh and RentEvent reset it, and an
     * empty or failed further page lowers it again.
     */
    private int page = 1;
    /**
     * Set only by load-more, so the callback appends rows instead of rebuilding the adapter.
     */
    private boolean isLoad = false;
    /**
     * The hosting activity, cast once so that each request can read its type.
     */
    private RentActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_rent, container, false);
        // The cast requires the host to be a RentActivity; any other host throws
        // ClassCastException here.
        activity = (RentActivity) getActivity();
        // onCreateView can run again on the same fragment while unregistering happens only in
        // onDestroy, and EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_apply_rent = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_apply_rent = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_apply_rent.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_apply_rent.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_apply_rent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the call so that the next page number is sent; the callbacks
                // reverse it if nothing comes back.
                page += 1;
                isLoad = true;
                getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // Initial load when the view is created, using the activity's current type and the current
        // value of page.
        getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * The page parameter shadows the field, so the callbacks change the field through
     * ApplyRentFragment.this.page.
     */
    private void getRentList(String type, String id, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The request carries the type, the member id, a fixed "0" and the page; the same type is
        // also handed to the adapter.
        Call<RentResponseModel> call = service.getRentList(new RentManagerRequestModel(type, id, "0", page));
        call.enqueue(new ApiCallback<RentResponseModel>(getActivity(), mSrl_apply_rent, dialogUtil) {
            @Override
            public void onSuccess(RentResponseModel res) {
                // Unlike the apply-record tabs, load-more is never switched off here based on a
                // page total.
                if (res.ApplyDTO != null && res.ApplyDTO.size() > 0) {
                    mRv_apply_rent.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A first page, a refresh, a RentEvent reload, or the lack of an adapter leads
                    // to a fresh adapter.
                    if (!isLoad || adapter == null) {
                        // Empties the previous list before the field is pointed at the response's
                        // list.
                        list.clear();
                        list = res.ApplyDTO;
                        adapter = new ApplyRentAdapter(getActivity(), list, type);
                        mRv_apply_rent.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_apply_rent.setAdapter(adapter);
                    } else {
                        // Appends to the list object that the adapter was built with, then redraws
                        // all rows.
                        list.addAll(res.ApplyDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty further page keeps the rows already shown and does not advance.
                    ApplyRentFragment.this.page -= 1;
                } else {
                    // No items, or a failed refresh, shows the empty-state view in place of the list.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_apply_rent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more only reverses its page increment, so the current rows stay on
                // screen.
                if (isLoad) {
                    ApplyRentFragment.this.page -= 1;
                    return;
                }
                // A failed first load, refresh or event reload shows the empty-state view in place
                // of the list.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_apply_rent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each RentEvent posted while the fragment is
     * registered, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RentEvent rentEvent){
        // Clearing isLoad makes the result replace the list, starting again from page 1.
        page = 1;
        isLoad = false;
        getRentList(activity.getType(),Constants.getUserId(getActivity()),String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; without it EventBus would keep the
        // destroyed fragment and still deliver RentEvents to it.
        EventBus.getDefault().unregister(this);
    }
}
