/*
 * Shows the current user's orders as a paged list in a RecyclerView, wrapped in a pull-to-refresh
 * layout. A single listener handles both pull-to-refresh (back to page 1) and load-more (next
 * page), and both feed getOrder. The getOrder callback replaces the list, appends to it, or shows
 * the empty view, depending on the reply and the isLoad flag. The page and isLoad fields are set
 * by each trigger and read when the reply arrives. An OrderEvent from EventBus reloads from the
 * first page.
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
import com.ralbenor.app.adapter.WaitOrderAdapter;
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

public class WaitOrderFragment extends Fragment {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_wait_order;
    private SmartRefreshLayout mSrl_wait_order;

    /**
     * One-based page of the latest request. It is stepped back when a load-more page fails or is
     * empty, so the same page is asked for again next time.
     */
    private int page = 1;
    /**
     * Tells the callback whether the reply appends (true) or replaces the list (false).
     */
    private boolean isLoad = false;
    private List<OrderResponseModel.OrderInfo> list = new ArrayList<>();
    /**
     * Created on the first non-empty replace reply and rebuilt on each later one.
     */
    private WaitOrderAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_order, container, false);
        // Registration belongs to the fragment instance rather than its view. The guard stops a
        // second register when onCreateView runs again, because EventBus rejects registering a
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_wait_order = view.findViewById(R.id.rv_public);
        mSrl_wait_order = view.findViewById(R.id.srl_public);

        mSrl_wait_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_wait_order.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_wait_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1, this requests page 2; a failed or empty reply puts page
                // back to 1.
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

    /**
     * The String parameter page is only the request value. The callback uses the int field through
     * WaitOrderFragment.this.page.
     */
    private void getOrder(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<OrderResponseModel> call = service.getOrderList(new OrderRequestModel(memberId, "1", page));
        call.enqueue(new ApiCallback<OrderResponseModel>(getActivity(), mSrl_wait_order, dialogUtil) {
            @Override
            public void onSuccess(OrderResponseModel res) {
                // Load-more is enabled only while the current page is below pageTotal. Example:
                // page 2 with pageTotal 2 disables it.
                mSrl_wait_order.setEnableLoadMore(WaitOrderFragment.this.page < res.pageTotal);
                if (res.rentOrderList != null && res.rentOrderList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_wait_order.setVisibility(View.VISIBLE);

                    // Replacing also covers a load-more reply when no adapter exists yet, so the
                    // list is never appended to without an adapter.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // list now refers to the same object the new adapter receives, so later
                        // appends through list appear in the adapter after notifyDataSetChanged.
                        list = res.rentOrderList;
                        adapter = new WaitOrderAdapter(getActivity(), res.rentOrderList);
                        mRv_wait_order.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_wait_order.setAdapter(adapter);
                    } else {
                        list.addAll(res.rentOrderList);
                        adapter.notifyDataSetChanged();
                    }

                } else if (isLoad) {
                    // An empty or null load-more page keeps the list and steps page back.
                    WaitOrderFragment.this.page--;
                } else {
                    // A null or empty page on a replace swaps in the empty view.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_wait_order.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and keeps the rows already shown.
                if (isLoad) {
                    WaitOrderFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_wait_order.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Delivered on the main thread, so the reload and the view changes it leads to start from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent messageEvent) {
        // Reloads from the first page and replaces the list.
        page = 1;
        isLoad = false;
        getOrder(Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; after this, OrderEvent posts no longer reach
        // this fragment.
        EventBus.getDefault().unregister(this);
    }
}
