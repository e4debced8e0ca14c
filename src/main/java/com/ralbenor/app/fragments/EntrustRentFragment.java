/*
 * Shows the current user's rental house records as a paged list in a pull-to-refresh RecyclerView.
 * The host's getType() picks the endpoint: "0" uses getRentOutHouseList and any other value uses
 * getfinishonline. Refresh, the first load and an EntrustRentEvent all request page 1 with isLoad
 * false, so the response replaces the rows. Load-more raises page and sets isLoad true, so the
 * response is appended. An empty or failed load-more steps page back so the same page is asked for
 * again. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy.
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
import com.ralbenor.app.adapter.EntrustRentAdapter;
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

public class EntrustRentFragment extends Fragment {
    private RecyclerView mRv_entrust_rent;
    private SmartRefreshLayout mSrl_entrust_rent;
    private LinearLayout mLl_no_list;
    /**
     * One-based number of the page most recently requested; the response callbacks read it when
     * they run, not when the request is sent.
     */
    private int page = 1;
    /**
     * Tells the response callbacks whether to append (true) or replace (false); it must be set
     * before the request goes out.
     */
    private boolean isLoad = false;
    private EntrustRentAdapter adapter;
    /**
     * After the first non-empty replace, this is the response's own list object, shared with the
     * adapter, so addAll followed by notifyDataSetChanged shows the new rows.
     */
    private List<RentOutHouseResponseModel.RentOutHouseInfo> list = new ArrayList<>();
    /**
     * Set by casting the host activity, so any other host throws ClassCastException; its getType()
     * picks the endpoint and is also given to the adapter.
     */
    private RentedOutHouseActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrust_rent, container, false);
        // EventBus throws if the same subscriber registers twice, so re-creating the view on a
        // live fragment instance must skip registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = (RentedOutHouseActivity)getActivity();
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mSrl_entrust_rent = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mRv_entrust_rent = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_entrust_rent.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_entrust_rent.setRefreshFooter(new ClassicsFooter(getActivity()));
        // One listener handles both gestures and sends each to the same endpoint choice as the
        // first load.
        mSrl_entrust_rent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with page 1 shown, this requests page 2 and marks the result to be
                // appended.
                isLoad = true;
                page ++;
                if (activity.getType().equals("0")){
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                }else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                // Resetting both values makes the page-1 response replace everything that was
                // loaded before.
                page = 1;
                if (activity.getType().equals("0")){
                    getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
                }else {
                    getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
                }
            }
        });
        // The first load uses the current field value, which is 1 on a new fragment instance.
        if (activity.getType().equals("0")){
            getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
        }else {
            getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
        }
        return view;
    }

    /**
     * Posts a RentOutHouseRequestModel with the user id, a constant "1" and the page string to
     * getRentOutHouseList, then handles the response asynchronously.
     */
    private void getHouseInfo(String id, String page){
        // Each request gets its own DialogUtil, which is handed to both the service factory and
        // the callback.
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentOutHouseResponseModel> call = service.getRentOutHouseList(new RentOutHouseRequestModel(id, "1", page));
        call.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_rent, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // The page parameter shadows the field, so the field is named explicitly. With
                // page 2 and pageTotal 3, load-more stays on; at page 3 it turns off.
                mSrl_entrust_rent.setEnableLoadMore(EntrustRentFragment.this.page<res.pageTotal);
                // A null or empty page shows the empty view, but a load-more keeps the rows shown.
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_rent.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A load-more that arrives before any adapter exists falls back to the replace
                    // path, which builds the adapter.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // The old list is cleared first, then the field switches to the response
                        // list, which becomes the list the new adapter holds.
                        list = res.LandlordDTO;
                        adapter = new EntrustRentAdapter(getActivity(), list, activity.getType());
                        mRv_entrust_rent.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_rent.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // For example, a load-more of page 3 that comes back empty sets page to 2, so
                    // the next load-more asks for page 3 again.
                    EntrustRentFragment.this.page--;
                }else {
                    mRv_entrust_rent.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // After a failed load-more the page number is rolled back. The empty view appears
                // only when no rows are loaded, so a failure never hides rows already shown.
                if (isLoad) EntrustRentFragment.this.page--;
                if (list.isEmpty()) {
                    mRv_entrust_rent.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Identical to getHouseInfo except that it calls getfinishonline; the page parameter is final
     * but is not used inside the callback.
     */
    private void getHouseList(String id, final String page){
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentOutHouseResponseModel> call = service.getfinishonline(new RentOutHouseRequestModel(id, "1", page));
        call.enqueue(new ApiCallback<RentOutHouseResponseModel>(getActivity(), mSrl_entrust_rent, dialogUtil) {
            @Override
            public void onSuccess(RentOutHouseResponseModel res) {
                // Compares the page field, not the parameter, against the server's pageTotal.
                mSrl_entrust_rent.setEnableLoadMore(EntrustRentFragment.this.page<res.pageTotal);
                if (res.LandlordDTO != null && res.LandlordDTO.size() > 0) {
                    mRv_entrust_rent.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    if (!isLoad || adapter == null) {
                        list.clear();
                        list = res.LandlordDTO;
                        adapter = new EntrustRentAdapter(getActivity(),list, activity.getType());
                        mRv_entrust_rent.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_entrust_rent.setAdapter(adapter);
                    } else {
                        list.addAll(res.LandlordDTO);
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // Rolls back the increment made in onLoadMore, the same as in getHouseInfo.
                    EntrustRentFragment.this.page--;
                }else {
                    mRv_entrust_rent.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                if (isLoad) EntrustRentFragment.this.page--;
                if (list.isEmpty()) {
                    mRv_entrust_rent.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so the callbacks can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntrustRentEvent event){
        // Reloads page 1 through the host type's endpoint with isLoad false, so the result
        // replaces the list.
        isLoad = false;
        page = 1;
        if (activity.getType().equals("0")){
            getHouseInfo(Constants.getUserId(getActivity()), String.valueOf(page));
        }else {
            getHouseList(Constants.getUserId(getActivity()), String.valueOf(page));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
