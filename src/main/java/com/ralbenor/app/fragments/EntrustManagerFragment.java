/*
 * Shows a paged, pull-to-refresh list of rent-out house records for the current user, requested
 * with the type argument "2". The host activity's getType() decides whether the first load,
 * refresh and load-more go through getHouseInfo or getHouseList, while an EntrustRentEvent always
 * reloads through getHouseInfo. The fields page, isLoad, list and adapter are shared by the
 * refresh listener and the async callbacks. The listener sets page and isLoad before each request,
 * and the callback reads them to decide whether to replace or append rows, whether to keep
 * load-more on, and whether to roll page back. The fragment registers with the default EventBus
 * when its view is created and unregisters in onDestroy.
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
import com.ralbenor.app.adapter.EntrustManagerAdapter;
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

public class EntrustManagerFragment extends Fragment {

    private RecyclerView mRv_entrust_manager;
    private EntrustManagerAdapter adapter;
    private SmartRefreshLayout mSrl_entrust_manager;
    /**
     * One-based number of the last requested page. onLoadMore raises it before sending, and the
     * callbacks lower it again when that load-more returns nothing or fails.
     */
    private int page = 1;
    /**
     * True only while the pending request came from load-more. The first load, refresh and events
     * clear it, so their success replaces the rows.
     */
    private boolean isLoad = false;
    /**
     * Starts empty and is swapped for the response's own list on each replacing load, so after
     * that it is the list given to the current adapter.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> list = new ArrayList<>();
    private RentedOutHouseActivity activity;
    private LinearLayout mLl_no_list;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrust_manager, container, false);
        // The isRegistered check keeps a recreated view from registering a second time, which
        // EventBus rejects with an exception. The registration then lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The host must be a RentedOutHouseActivity because its getType() value routes every load;
        // any other host makes this cast throw.
        activity = (RentedOutHouseActivity) getActivity();
        mRv_entrust_manager = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_entrust_manager = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mSrl_entrust_manager.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_entrust_manager.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_entrust_manager.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // Example: with pages 1 and 2 shown, page becomes 3 here and is sent as "3". If
                // that page comes back empty or fails, the callback sets it back to 2.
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
                // isLoad and page are reset together so the next success rebuilds the adapter from
                // page 1 instead of appending.
                page = 1;
                if (activity.getType().equals("0")) {
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                } else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }
        });
        // The first load runs with page 1 and isLoad false, so it takes the replacing branch.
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
        // A new DialogUtil and Service are built for every request, and the DialogUtil is passed
        // both to the client factory and to the callback together with the refresh layout.
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The parameter page is the string sent to the server. It shadows the int field, so the
        // callback reads the field through EntrustManagerFragment.this.page.
        Call<RentOutHouseResponseModel> rentOutHouseRequestModelCall = service.getRentOutHouseList(new RentOutHouseRequestModel(uid, "2", page));
        rentOutHouseRequestModelCall.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_manager, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Example: with pageTotal 3, page 2 keeps load-more on and page 3 turns it off. An
                // empty load-more that later rolls page back leaves this flag as it is set here.
                if (EntrustManagerFragment.this.page < res.pageTotal) {
                    mSrl_entrust_manager.setEnableLoadMore(true);
                } else {
                    mSrl_entrust_manager.setEnableLoadMore(false);
                }
                // A null or empty page hides the list and shows the placeholder, except during
                // load-more, which keeps the rows and steps the page back.
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_manager.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // The adapter == null case covers a load-more that returns rows after the
                    // first page was empty or failed, when there is no adapter to append to.
                    if (!isLoad || adapter == null) {
                        // The old list object is emptied before the field is pointed at the
                        // response's list, which the new adapter and later appends then share.
                        list.clear();
                        list = res.LandlordDTO;
                        adapter = new EntrustManagerAdapter(getActivity(), list, activity.getType());
                        mRv_entrust_manager.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_manager.setAdapter(adapter);
                    } else {
                        // Appends to the list that was given to the current adapter, then redraws
                        // every row rather than only the new range.
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }

                } else if (isLoad) {
                    EntrustManagerFragment.this.page--;
                } else {
                    mRv_entrust_manager.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more only undoes the page increment and returns, so the rows
                // already shown stay. A failed first load or refresh shows the placeholder.
                if (isLoad) {
                    EntrustManagerFragment.this.page--;
                    return;
                }
                mRv_entrust_manager.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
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
        // Sends the same request model and type argument as getHouseInfo, so the caller's
        // getType() check is the only thing that decides which of the two runs.
        Call<RentOutHouseResponseModel> rentOutHouseRequestModelCall = service.getRentOutHouseList(new RentOutHouseRequestModel(uid, "2", page));
        rentOutHouseRequestModelCall.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_manager, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Same paging rule as in getHouseInfo: load-more stays on only while the requested
                // page is below pageTotal.
                if (EntrustManagerFragment.this.page < res.pageTotal) {
                    mSrl_entrust_manager.setEnableLoadMore(true);
                } else {
                    mSrl_entrust_manager.setEnableLoadMore(false);
                }

                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_manager.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    if (!isLoad || adapter == null) {
                        list.clear();
                        list = res.LandlordDTO;
                        adapter = new EntrustManagerAdapter(getActivity(), list, activity.getType());
                        mRv_entrust_manager.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_manager.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }


                } else if (isLoad) {
                    EntrustManagerFragment.this.page--;
                } else {
                    mRv_entrust_manager.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) {
                    EntrustManagerFragment.this.page--;
                    return;
                }
                mRv_entrust_manager.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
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
        // Pairs with the registration in onCreateView, so the subscription lasts until the
        // fragment itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }
}
