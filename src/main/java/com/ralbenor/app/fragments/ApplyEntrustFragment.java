/*
 * Shows the signed-in member's apply records of type "1" as a paged list with pull-to-refresh and
 * load-more. The first load in onCreateView, onRefresh and onLoadMore all call getApplyRecord and
 * share the fields page and isLoad with it. The callers set both fields before the call, and the
 * callback reads them to decide between replacing and appending rows. When a later page comes back
 * empty or fails, page is stepped back, so the next load-more asks for that page again.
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
import com.ralbenor.app.adapter.ApplyEntrustAdapter;
import com.ralbenor.app.model.response.ApplyRecordResponseModel;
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

import retrofit2.Call;

/**
 * 申请记录
 */

public class ApplyEntrustFragment extends Fragment {
    private RecyclerView mRv_apply_entrust;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_apply_entrust;
    /**
     * 1-based number of the page last requested; load-more raises it, refresh resets it, and an
     * empty or failed further page rolls it back.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so its rows are appended rather than
     * replacing the list.
     */
    private boolean isLoad = false;
    /**
     * Rows given to the adapter; after a first page this field holds the response's own list, and
     * later pages extend it in place.
     */
    private List<ApplyRecordResponseModel.ApplyRecordInfo> list = new ArrayList<>();
    private ApplyEntrustAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_entrust, container, false);
        mRv_apply_entrust = (RecyclerView) view.findViewById(R.id.rv_public);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mSrl_apply_entrust = (SmartRefreshLayout) view.findViewById(R.id.srl_public);
        mSrl_apply_entrust.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_apply_entrust.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_apply_entrust.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so that the new page number is sent; the callbacks
                // undo this when nothing arrives.
                page += 1;
                isLoad = true;
                getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
            }
        });
        // First load when the view is created, using the current value of page.
        getApplyRecord(Constants.getUserId(getActivity()),String.valueOf(page));
        return view;
    }

    /**
     * The page parameter shadows the field, so the callbacks reach the field through
     * ApplyEntrustFragment.this.page.
     */
    private void getApplyRecord(String id, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // Member id, the fixed type "1" and the page string form the request body.
        Call<ApplyRecordResponseModel> call = service.getApplyRecord(new com.ralbenor.app.model.request.ApplyRecordHomeRequestModel(id,"1",page));
        call.enqueue(new ApiCallback<ApplyRecordResponseModel>(getActivity(), mSrl_apply_entrust,dialogUtil) {
            @Override
            public void onSuccess(ApplyRecordResponseModel res) {
                // Load-more stays enabled only while pages remain: with pageTotal 3, page 2 keeps
                // it on and page 3 turns it off.
                mSrl_apply_entrust.setEnableLoadMore(ApplyEntrustFragment.this.page < res.pageTotal);
                if (res.HouseTypeAdjustment !=  null && res.HouseTypeAdjustment.size() > 0){
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_apply_entrust.setVisibility(View.VISIBLE);
                    // A null adapter also forces a rebuild, which covers a load-more result
                    // arriving before any page has been shown.
                    if (!isLoad || adapter == null){
                        // Empties the previous list before the field is pointed at the response's
                        // list and a new adapter is built on it.
                        list.clear();
                        list = res.HouseTypeAdjustment;
                        adapter = new ApplyEntrustAdapter(getActivity(),list);
                        mRv_apply_entrust.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_apply_entrust.setAdapter(adapter);
                    }else {
                        // Appends to the same list object that was passed to the adapter, then a
                        // full notify redraws the rows.
                        list.addAll(res.HouseTypeAdjustment);
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // An empty further page drops page back, for example from 4 to 3, and keeps
                    // the rows already shown.
                    ApplyEntrustFragment.this.page -= 1;
                }else {
                    // No items, or a failed refresh, shows the empty-state view in place of the list.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_apply_entrust.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more only undoes its page increment and leaves the current rows
                // visible.
                if (isLoad) {
                    ApplyEntrustFragment.this.page -= 1;
                    return;
                }
                // A failed first load or refresh hides the list and shows the empty-state view.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_apply_entrust.setVisibility(View.GONE);
            }
        });
    }
}
