/*
 * Lists information items page by page, with pull-to-refresh restarting at page 1 and pull-up
 * loading the next page. The refresh layout's multi-purpose listener drives getTenantList through
 * its onRefresh and onLoadMore callbacks, and its other callbacks do nothing. The page field and
 * isLoad flag are shared between those callbacks and the response handler. Depending on them, the
 * handler rebuilds the adapter, appends to the list, rolls the page back or shows the empty view.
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
import com.ralbenor.app.adapter.TenantNewsAdapter;
import com.ralbenor.app.model.request.InformationRequestModel;
import com.ralbenor.app.model.response.InformationListModel;
import com.ralbenor.app.model.response.InformationListsResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TenantNewsFragment extends Fragment {

    private LinearLayout mLl_no_list;//暂无数据
    private RecyclerView mRv_tenant_news;
    private SmartRefreshLayout mSrl_tenant_news;
    private TenantNewsAdapter tenantNewsAdapter;
    /**
     * One-based number of the last page asked for. Load-more raises it before the request, and an
     * empty or failed load-more lowers it again.
     */
    private int page = 1;
    private List<InformationListModel> listModels = new ArrayList<>();
    /**
     * Set to true only by onLoadMore. When true, a non-empty response is appended to listModels
     * instead of replacing it.
     */
    private boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_industry_news, container, false);

        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);
        mRv_tenant_news = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_tenant_news = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        // The first request uses page 1 with isLoad false, so a non-empty result builds the
        // adapter and an empty one shows the empty view. The header, footer and listener are
        // attached after this call; the response arrives later through the enqueued callback.
        getTenantList(page);
        mSrl_tenant_news.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_tenant_news.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Only onLoadMore and onRefresh do any work. The other overrides exist because the
        // interface declares them and are left empty.
        mSrl_tenant_news.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised and isLoad set before the call, because the callback later
                // reads isLoad and rolls back the field through TenantNewsFragment.this.page.
                page += 1;
                isLoad = true;
                getTenantList(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getTenantList(page);
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });

        return view;
    }

    //获取资讯列表
    public void getTenantList(int page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // Sends the requested page together with a fixed second argument of 1.
        Call<InformationListsResponseModel> call = service.getList(new InformationRequestModel(page, 1));
        call.enqueue(new ApiCallback<InformationListsResponseModel>(getActivity(), mSrl_tenant_news, dialogUtil) {
            @Override
            public void onSuccess(InformationListsResponseModel res) {
                // Compares the page this request was made with against pageTotal. For example,
                // page 4 of 4 turns load-more off, and page 3 of 4 keeps it on.
                mSrl_tenant_news.setEnableLoadMore(page < res.pageTotal);
                if (res.information != null && res.information.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_tenant_news.setVisibility(View.VISIBLE);
                    // A null adapter sends even a load-more down the rebuild path, so the first
                    // non-empty page, whichever swipe fetched it, creates the adapter.
                    if (!isLoad || tenantNewsAdapter == null) {
                        // Empties the list the old adapter was showing before the field moves to
                        // the response's list. That new list is the one later load-mores add to.
                        listModels.clear();
                        listModels = res.information;
                        tenantNewsAdapter = new TenantNewsAdapter(getContext(), listModels);
                        mRv_tenant_news.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_tenant_news.setAdapter(tenantNewsAdapter);
                    } else {
                        listModels.addAll(res.information);
                        tenantNewsAdapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // An empty page on load-more is undone on the field, so after page 5 an empty
                    // page 6 leaves the counter at 5 and the next pull-up asks for 6 again.
                    TenantNewsFragment.this.page--;
                } else {
                    // A null or empty information list on a refresh shows the empty view, and a
                    // failed refresh does the same.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_tenant_news.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more leaves the shown items untouched and only rolls the field
                // back by one.
                if (isLoad) {
                    TenantNewsFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_tenant_news.setVisibility(View.GONE);
            }
        });
    }

}
