/*
 * Shows the current user's rental records as a paged list in a pull-to-refresh RecyclerView. Every
 * request goes to getRentList, and the host's getType() is sent as a request field rather than
 * used to pick an endpoint. The first load, refresh and RentEvent request page 1 with isLoad
 * false, so the response replaces the rows. Load-more raises page and appends; an empty or failed
 * load-more steps page back so that page is retried. Unlike a load-more, a failed replace shows
 * the empty view even when rows were loaded before.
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
import com.ralbenor.app.adapter.FinishRentAdapter;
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

public class FinishRentFragment extends Fragment {
    private SmartRefreshLayout mSrl_finish_rent;
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_finish_rent;
    /**
     * One-based page last requested; the response callbacks read it to decide whether to roll it
     * back.
     */
    private int page = 1;
    /**
     * Set before each request so the callback knows whether to append to the rows (true) or
     * replace them (false).
     */
    private boolean isLoad = false;
    /**
     * After the first non-empty replace, this is the response list itself, shared with the
     * adapter, which is what makes appended rows appear.
     */
    private List<RentResponseModel.RentInfo> list = new ArrayList<>();
    private FinishRentAdapter adapter;
    /**
     * Set by casting the host, so any other host throws ClassCastException; its getType() value
     * goes into each request.
     */
    private RentActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_rent, container, false);
        activity = (RentActivity) getActivity();
        // EventBus throws on a second registration of the same subscriber, so a re-created view
        // must skip registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_finish_rent = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_finish_rent = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_finish_rent.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_finish_rent.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_finish_rent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Both values are set before the request is sent. For example, page goes from 1 to
                // 2 and the result is appended.
                page ++;
                isLoad = true;
                getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 with isLoad false makes the response replace all loaded
                // rows.
                page = 1;
                isLoad = false;
                getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        // The first load uses the current page, which is 1 on a new instance.
        getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * Builds a RentManagerRequestModel from the type, the user id, a constant "1" and the page
     * string, then handles the response asynchronously.
     */
    private void getRentList(String type, String id, String page){
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentResponseModel> call = service.getRentList(new RentManagerRequestModel(type, id, "1", page));
        call.enqueue(new ApiCallback<RentResponseModel>(getActivity(), mSrl_finish_rent,dialogUtil) {
            @Override
            public void onSuccess(RentResponseModel res) {
                // A null or empty page shows the empty view, unless appending to pages already
                // shown.
                if (res.ApplyDTO != null && res.ApplyDTO.size() > 0) {
                    mRv_finish_rent.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A load-more that arrives before any adapter exists takes the replace path,
                    // which builds the adapter.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // The old list is cleared, then the field switches to the response list
                        // that the new adapter will hold.
                        list = res.ApplyDTO;
                        adapter = new FinishRentAdapter(getActivity(), list);
                        mRv_finish_rent.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_finish_rent.setAdapter(adapter);
                    } else {
                        // The adapter holds the same list object, so appending and notifying shows
                        // the new rows.
                        list.addAll(res.ApplyDTO);
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // For example, an empty page 4 sets page back to 3, so the next load-more asks
                    // for page 4 again.
                    FinishRentFragment.this.page --;
                }else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_finish_rent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more rolls page back and leaves the shown rows as they are.
                if (isLoad) {
                    FinishRentFragment.this.page --;
                    return;
                }
                // A failed replace hides the list, even if earlier pages were shown.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_finish_rent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * EventBus finds the handler through the annotation and the event type, not the method name;
     * MAIN runs it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RentEvent rentEvent){
        // Reloads from page 1 with isLoad false, so the first page replaces everything shown.
        page = 1;
        isLoad = false;
        getRentList(activity.getType(), Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
