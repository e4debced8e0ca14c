/*
 * Shows the user's rent bills as a paged list with pull-to-refresh and load more. page and isLoad
 * are shared state. The refresh listener, the load-more listener and a BillEvent of type "6" each
 * set them before calling getBill. The response callback then reads them to choose between
 * replacing the rows, appending to them or stepping the page back. The fragment registers on the
 * default EventBus when its view is created and unregisters in onDestroy. Each request builds its
 * own DialogUtil and Service and passes the refresh layout to ApiCallback.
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
import com.ralbenor.app.adapter.RentBillAdapter;
import com.ralbenor.app.eventmessage.BillEvent;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.response.RentBillResponseModel;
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
 * 租金账单
 */
public class RentBillFragment extends Fragment {
    private LinearLayout mLl_no_list; //无数据logo
    private RecyclerView mRv_rent_bill; //账单详情列表数据
    private SmartRefreshLayout mSrl_rent_bill;

    /**
     * Page most recently requested. It starts at 1 and is sent to the server as a string.
     */
    private int page = 1; //页码
    /**
     * True while the pending request is a load more, so the callback appends rows instead of
     * replacing them.
     */
    private boolean isLoad = false; //是否加载更多
    private RentBillAdapter adapter;
    /**
     * Rows shown by the adapter. After a first page arrives this is the response's own list
     * object.
     */
    private List<RentBillResponseModel.RentBillInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_bill, container, false);
        // The check skips a second registration when the view is created again while the fragment
        // lives on, because EventBus rejects a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_rent_bill = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_rent_bill = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        mSrl_rent_bill.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_rent_bill.setRefreshFooter(new ClassicsFooter(getActivity()));

        mSrl_rent_bill.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page is raised before the request is sent. The callback steps it back if that
                // page comes back empty or fails.
                page++;
                isLoad = true;
                getBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh starts from page 1 and clears isLoad, so the result replaces the
                // current rows.
                page = 1;
                isLoad = false;
                getBill(Constants.getUserId(getActivity()), String.valueOf(page));
            }
        });
        //获取账单信息
        getBill(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * The page parameter is the string form of the field and hides it, which is why the callback
     * writes RentBillFragment.this.page.
     */
    private void getBill(String userId, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<RentBillResponseModel> call = service.getRentBill(new MoneyDetailRequestModel(userId, page));
        call.enqueue(new ApiCallback<RentBillResponseModel>(getActivity(), mSrl_rent_bill, dialogUtil) {
            @Override
            public void onSuccess(RentBillResponseModel res) {
                // Load more stays enabled only while pages remain. With page 2 and pageTotal 3 it
                // is on; with page 3 it turns off.
                mSrl_rent_bill.setEnableLoadMore(RentBillFragment.this.page < res.pageTotal);
                if (res.RentBillEntity != null && res.RentBillEntity.size() > 0) {
                    mRv_rent_bill.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);

                    // A refresh, or a load more that arrives before any adapter exists, replaces
                    // the rows and binds a new adapter and layout manager.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // clear() empties the list object held until now, then the field takes the
                        // response's list. Later appends extend that list.
                        list = res.RentBillEntity;
                        adapter = new RentBillAdapter(getActivity(), list);
                        mRv_rent_bill.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_rent_bill.setAdapter(adapter);

                    } else {
                        // Appends go into the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them.
                        list.addAll(res.RentBillEntity);
                        adapter.notifyDataSetChanged();
                    }


                } else if (isLoad) {
                    // An empty load-more page undoes the page step and leaves the loaded rows
                    // visible.
                    RentBillFragment.this.page--;
                } else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_rent_bill.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load more steps the page back and keeps the loaded rows. Any other
                // failed request shows the placeholder.
                if (isLoad) {
                    RentBillFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_rent_bill.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Eventbus 事件方法订阅
     *
     * @param event
     */
    @Subscribe
    public void onEvent(BillEvent event) {
        // Only type "6" triggers a reload. It starts again from page 1 and replaces the rows.
        if (event.getType().equals("6")) {
            page = 1;
            isLoad = false;
            getBill(Constants.getUserId(getActivity()), String.valueOf(page));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreateView, so events stop reaching the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
