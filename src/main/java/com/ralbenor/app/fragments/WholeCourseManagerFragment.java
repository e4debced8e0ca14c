/*
 * Shows the current user's rented-out houses inside a RentedOutHouseActivity as a paged list in a
 * RecyclerView, wrapped in a pull-to-refresh layout. The activity's getType() chooses between
 * getHouseInfo and getHouseList for the first load, for pull-to-refresh and for load-more. Both
 * methods send the same request and handle the reply the same way: replace the list, append to it,
 * or show the empty view. The page and isLoad fields are set by each trigger before the request
 * and read by the callback when the reply arrives. An EntrustRentEvent from EventBus reloads page
 * 1.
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
import com.ralbenor.app.adapter.WholeCourseManagerAdapter;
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

public class WholeCourseManagerFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView. Its getType() is read on every load to choose the
     * loading method.
     */
    private RentedOutHouseActivity activity;
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_whole_course_manager;
    private SmartRefreshLayout mSrl_whole_course_manager;

    /**
     * One-based page of the latest request. Load-more raises it first, and a failed or empty
     * load-more lowers it back.
     */
    private int page = 1;
    /**
     * True while the pending reply should be appended, false while it should replace the list.
     */
    private boolean isLoad = false;
    private WholeCourseManagerAdapter adapter;
    /**
     * After the first non-empty replace, this is the response's own list, also held by the
     * adapter.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whole_course_manager, container, false);
        // The guard keeps a recreated view from registering this same fragment instance a second
        // time, which EventBus would refuse.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast throws ClassCastException if the host is not a RentedOutHouseActivity.
        activity = (RentedOutHouseActivity) getActivity();
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_whole_course_manager = view.findViewById(R.id.rv_public);
        mSrl_whole_course_manager = view.findViewById(R.id.srl_public);

        mSrl_whole_course_manager.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_whole_course_manager.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_whole_course_manager.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // isLoad and page are set before the request so the callback knows to append.
                // Example: page 2 becomes 3, and an empty reply turns it back into 2.
                isLoad = true;
                page++;
                if (activity.getType().equals("0")) {
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                } else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 with isLoad false makes the reply rebuild the adapter
                // instead of appending.
                isLoad = false;
                page = 1;
                if (activity.getType().equals("0")) {
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                } else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }
        });
        // The first load uses the same type check as the gesture handlers, so it picks the same
        // method they would.
        if (activity.getType().equals("0")) {
            getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
        } else {
            getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
        }

        return view;
    }

    /**
     * The String parameter page shadows the int field. The callback compares the field, through
     * WholeCourseManagerFragment.this.page, with pageTotal.
     */
    private void getHouseInfo(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentOutHouseResponseModel> call = service.getRentOutHouseList(new RentOutHouseRequestModel(memberId, "4", page));
        call.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_whole_course_manager, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Load-more stays on only while the current page is below pageTotal. Example: page
                // 1 of 4 keeps it on, and page 4 of 4 turns it off until a refresh resets page.
                mSrl_whole_course_manager.setEnableLoadMore(WholeCourseManagerFragment.this.page < res.pageTotal);
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_whole_course_manager.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // A null adapter sends a load-more reply down the replace path, so the adapter
                    // always exists before any append.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // list is reassigned to the response's list and handed to the new adapter,
                        // so later addAll calls change the adapter's rows directly before
                        // notifyDataSetChanged.
                        list = res.LandlordDTO;
                        adapter = new WholeCourseManagerAdapter(getActivity(), list);
                        mRv_whole_course_manager.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_whole_course_manager.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }

                } else if (isLoad) {
                    // A null or empty load-more page keeps the rows and steps the page back.
                    WholeCourseManagerFragment.this.page--;
                } else {
                    // A null or empty LandlordDTO on a refresh shows the empty view.
                    mRv_whole_course_manager.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the displayed rows and steps the page back; other
                // failures show the empty view.
                if (isLoad) {
                    WholeCourseManagerFragment.this.page--;
                    return;
                }
                mRv_whole_course_manager.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Builds the same request and applies the same reply handling as getHouseInfo; getType()
     * decides which of the two is called.
     */
    private void getHouseList(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentOutHouseResponseModel> call = service.getRentOutHouseList(new RentOutHouseRequestModel(memberId, "4", page));
        call.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(),mSrl_whole_course_manager,dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Same rule as getHouseInfo: load-more is enabled only while page is below
                // pageTotal.
                mSrl_whole_course_manager.setEnableLoadMore(WholeCourseManagerFragment.this.page < res.pageTotal);
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_whole_course_manager.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // As in getHouseInfo, a missing adapter forces a full replace.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // list and the new adapter now share the response's list object.
                        list = res.LandlordDTO;
                        adapter = new WholeCourseManagerAdapter(getActivity(), list);
                        mRv_whole_course_manager.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_whole_course_manager.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }

                } else if (isLoad) {
                    // A null or empty load-more page keeps the shown rows and steps page back, so
                    // the next pull retries that page.
                    WholeCourseManagerFragment.this.page--;
                } else {
                    // A null or empty LandlordDTO on a replace hides the list and shows the empty
                    // view.
                    mRv_whole_course_manager.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows already shown and steps the page back; a
                // failed replace shows the empty view.
                if (isLoad) {
                    WholeCourseManagerFragment.this.page--;
                    return;
                }
                mRv_whole_course_manager.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Delivered on the main thread, so the reload and the view updates it leads to begin on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntrustRentEvent messageEvent) {
        // Resetting isLoad and page makes the reply replace the list, not append to it.
        isLoad = false;
        page = 1;
        // Always calls getHouseInfo, whatever the activity type, and reloads from the first
        // page.
        getHouseInfo(Constants.getUserId(getActivity()),String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so EntrustRentEvent posts stop reaching
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
