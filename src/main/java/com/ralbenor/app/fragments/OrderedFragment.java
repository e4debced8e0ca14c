/*
 * Shows the current user's booked orders as a paged list with pull-down refresh and pull-up
 * load-more. onCreateView wires the refresh layout and asks for page 1. Both swipe gestures and an
 * OrderEvent from EventBus end in getOrder, which posts the request. Its callback then replaces
 * the list, appends to it, or shows the empty placeholder. The page and isLoad fields are shared
 * state that is set just before each request and read back in the callback, so callers must update
 * them before calling getOrder.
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
import com.ralbenor.app.adapter.OrderedAdapter;
import com.ralbenor.app.eventmessage.OrderEvent;
import com.ralbenor.app.model.request.OrderRequestModel;
import com.ralbenor.app.model.response.OrderResponseModel;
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
 * 已预订
 */

public class OrderedFragment extends Fragment {

    private RecyclerView mRv_ordered;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_ordered;

    /**
     * The page last requested, starting at 1. A load-more raises it before the request, and the
     * callback lowers it again when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, and false for the first load, a pull-down
     * refresh or an OrderEvent. The callback uses it to choose between appending rows and
     * replacing them.
     */
    private boolean isLoad = false;
    private OrderedAdapter adapter;
    private List<OrderResponseModel.OrderInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordered, container, false);
        // The check is needed because onCreateView can run again on the same fragment instance
        // when its view is recreated, and EventBus throws on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_ordered = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_ordered = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        //设置Header
        mSrl_ordered.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置Footer
        mSrl_ordered.setRefreshFooter(new ClassicsFooter(getActivity()));
        //设置下拉和上拉的监听
        mSrl_ordered.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                isLoad = true;
                getOrder(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getOrder(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });

        getOrder(Constants.getUserId(getActivity()), String.valueOf(page));

        return view;
    }

    private void getOrder(String id, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<OrderResponseModel> call = service.getOrderList(new OrderRequestModel(id, "2", page));
        call.enqueue(new ApiCallback<OrderResponseModel>(getActivity(),mSrl_ordered,dialogUtil) {
            @Override
            public void onSuccess(OrderResponseModel res) {
                // The field is named explicitly because the String parameter page shadows it. With
                // page 2 and pageTotal 3, load-more stays on; at page 3 it is switched off.
                mSrl_ordered.setEnableLoadMore(OrderedFragment.this.page < res.pageTotal);
                if (res.rentOrderList!=null && res.rentOrderList.size()>0){
                    mRv_ordered.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // A refresh, or a load-more that arrives before any adapter exists, rebuilds
                    // from scratch. The old list is emptied and the field is pointed at the
                    // response list. That same object goes to a new adapter with a fresh layout
                    // manager, so later appends through list reach the list the adapter was given.
                    if (!isLoad || adapter == null){
                        list.clear();
                        list = res.rentOrderList;
                        adapter = new OrderedAdapter(getActivity(),res.rentOrderList);
                        mRv_ordered.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_ordered.setAdapter(adapter);
                    }else {
                        list.addAll(res.rentOrderList);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty or null first page hides the list and shows the empty placeholder;
                    // an empty load-more page keeps the rows already shown.
                    if (isLoad) {
                        // Stepping back makes the next pull-up ask for the same page again; for
                        // example, an empty page 3 resets page to 2.
                        OrderedFragment.this.page--;
                    }
                    if (!isLoad || adapter == null) {
                        mRv_ordered.setVisibility(View.GONE);
                        mLl_no_list.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail() {
                // A failed load-more rolls the page back the same way, and the rows already shown
                // stay visible.
                if (isLoad) {
                    OrderedFragment.this.page--;
                }
                if (!isLoad || adapter == null) {
                    mRv_ordered.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        page = 1;
        isLoad = false;
        getOrder(Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
