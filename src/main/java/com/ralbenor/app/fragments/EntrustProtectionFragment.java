/*
 * Shows a paged, pull-to-refresh list of rent-out house records for the current user, requested
 * with the type argument "3". The host activity's getType() decides whether the first load,
 * refresh and load-more go through getHouseInfo or getHouseList, while an EntrustRentEvent always
 * reloads through getHouseInfo. The refresh listener sets page and isLoad before each request. The
 * async callback reads them to replace or append rows, to enable or disable load-more against
 * pageTotal, and to step page back after an empty or failed load-more. The fragment registers with
 * the default EventBus when its view is created and unregisters in onDestroy.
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
import com.ralbenor.app.activity.RentedOutHouseActivity;
import com.ralbenor.app.adapter.EntrustProtectionAdapter;
import com.ralbenor.app.eventmessage.EntrustRentEvent;
import com.ralbenor.app.model.request.RentOutHouseRequestModel;
import com.ralbenor.app.model.response.RentOutHouseResponseModel;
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

public class EntrustProtectionFragment extends Fragment {
    private SmartRefreshLayout mSrl_entrust_protection;
    private RecyclerView mRv_entrust_protection;
    private EntrustProtectionAdapter adapter;
    /**
     * When true and an adapter exists, the next successful response is appended to list.
     * Otherwise it replaces the list and a new adapter is built.
     */
    private boolean isLoad = false;
    /**
     * One-based number of the last requested page. It is raised before a load-more is sent and
     * lowered again if that page brings no rows.
     */
    private int page = 1;
    /**
     * Starts empty and is replaced by the response's own list on each replacing load, so it is
     * then the list given to the current adapter.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> list = new ArrayList<>();
    private RentedOutHouseActivity activity;
    private LinearLayout mLl_no_list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrust_protection, container, false);
        // The host must be a RentedOutHouseActivity because getType() on it routes every load; any
        // other host makes this cast throw.
        activity = (RentedOutHouseActivity) getActivity();
        // Guards against registering twice when the view is recreated, which EventBus rejects with
        // an exception. The registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_entrust_protection = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_entrust_protection = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_entrust_protection.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_entrust_protection.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_entrust_protection.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // Example: with pages 1 and 2 loaded, page becomes 3 and is sent as "3". An empty
                // or failed reply sets it back to 2, so the next pull asks for 3 again.
                page++;
                if (activity.getType().equals("0")) {
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                } else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                // Resetting both fields makes the next success rebuild the adapter from page 1
                // instead of appending to the old rows.
                page = 1;
                if (activity.getType().equals("0")) {
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                } else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }
        });
        // The first load runs with page 1 and isLoad false, so its success always takes the
        // replacing branch.
        if (activity.getType().equals("0")) {
            getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
        } else {
            getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
        }
        return view;
    }

    /**
     * 委托租客列表
     *
     * @param page 页码
     */

    private void getHouseInfo(String uid, String page) {
        // A new DialogUtil and Service are built for each request, and the same DialogUtil goes to
        // the client factory and to the callback along with the refresh layout.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The String parameter page shadows the int field, which is why the callback reads
        // EntrustProtectionFragment.this.page when comparing against pageTotal.
        Call<RentOutHouseResponseModel> rentOutHouseRequestModelCall = service.getRentOutHouseList(new RentOutHouseRequestModel(uid, "3", page));
        rentOutHouseRequestModelCall.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_protection, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Example: with pageTotal 4, requesting page 3 keeps load-more on, and requesting
                // page 4 turns it off.
                if (EntrustProtectionFragment.this.page < res.pageTotal) {
                    mSrl_entrust_protection.setEnableLoadMore(true);
                } else {
                    mSrl_entrust_protection.setEnableLoadMore(false);
                }
                // A null or empty page hides the list and shows the placeholder, except during
                // load-more, which keeps the rows and steps the page back.
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_protection.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // If an earlier first page was empty or failed, adapter is still null, so even
                    // a load-more builds a fresh adapter here.
                    if (!isLoad || adapter == null) {
                        // The old list object is emptied before the field is pointed at the
                        // response's list, which the new adapter and later appends share.
                        list.clear();
                        list = res.LandlordDTO;
                        adapter = new EntrustProtectionAdapter(getActivity(), list, activity.getType());
                        mRv_entrust_protection.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_protection.setAdapter(adapter);
                    } else {
                        // Appends to the list that was given to the current adapter, then redraws
                        // every row rather than only the added range.
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    EntrustProtectionFragment.this.page--;
                } else {
                    mRv_entrust_protection.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // On a failed load-more only the page increment is undone and the rows already
                // shown remain. Otherwise the list is hidden behind the placeholder.
                if (isLoad) {
                    EntrustProtectionFragment.this.page--;
                } else {
                    mRv_entrust_protection.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 委托租客列表
     *
     * @param uid  用户id
     * @param page 页码
     */
    private void getHouseList(String uid, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // Sends the same request model and type argument as getHouseInfo, so only the caller's
        // getType() check decides which of the two runs.
        Call<RentOutHouseResponseModel> rentOutHouseRequestModelCall = service.getRentOutHouseList(new RentOutHouseRequestModel(uid, "3", page));
        rentOutHouseRequestModelCall.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_protection, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Same paging rule as getHouseInfo: load-more stays on only while the requested
                // page is below pageTotal.
                if (EntrustProtectionFragment.this.page < res.pageTotal) {
                    mSrl_entrust_protection.setEnableLoadMore(true);
                } else {
                    mSrl_entrust_protection.setEnableLoadMore(false);
                }
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_protection.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // Replaces the rows on a refresh or first load, or when no adapter exists yet;
                    // otherwise the new page is appended.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        list = res.LandlordDTO;
                        adapter = new EntrustProtectionAdapter(getActivity(), list, activity.getType());
                        mRv_entrust_protection.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_protection.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    EntrustProtectionFragment.this.page--;
                } else {
                    // An empty first load or refresh hides the RecyclerView and shows the
                    // placeholder. An empty load-more keeps the rows and only rolls back page.
                    mRv_entrust_protection.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) {
                    EntrustProtectionFragment.this.page--;
                } else {
                    mRv_entrust_protection.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Delivered on the main thread because the handler touches views. It reloads from page 1,
     * replaces the shown list, and always goes through getHouseInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntrustRentEvent event) {
        isLoad = false;
        page = 1;
        getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events are received until the fragment
        // itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }
}
