/*
 * Shows a paged list of industry news items in a RecyclerView inside a SmartRefreshLayout, with an
 * empty-state layout shown instead when nothing can be listed. onCreateView sets up the
 * pull-to-refresh header and the load-more footer, then requests page 1. The refresh listener
 * resets page to 1, the load-more listener advances it, and both call getIndustryList. The page
 * counter and the isLoad flag are shared by the listeners and the asynchronous callback: isLoad
 * tells the callback whether to replace the list or append to it, and whether an empty or failed
 * response should roll page back.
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
import com.ralbenor.app.adapter.IndustryNewsAdapter;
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

/** 描述：行业资讯 */
public class IndustryNewsFragment extends Fragment {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_industry_news;
    private SmartRefreshLayout mSrl_industry_news;
    /**
     * Page number of the most recent request, starting at 1. The callback decrements it when a
     * load-more page brings nothing, so the next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Rows backing the adapter. A refresh or the first load replaces this reference with the
     * response list, and later pages are appended to it.
     */
    private List<InformationListModel> listModels = new ArrayList<>();
    private IndustryNewsAdapter industryNewsAdapter;
    /**
     * True while the last request came from load-more, false after a refresh or the initial load.
     * The callback reads it to choose between appending and rebuilding.
     */
    private boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_industry_news, container, false);
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_industry_news = view.findViewById(R.id.rv_public);
        mSrl_industry_news = view.findViewById(R.id.srl_public);
        mSrl_industry_news.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_industry_news.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Only onLoadMore and onRefresh act; the other callbacks of the multipurpose listener are
        // left empty.
        mSrl_industry_news.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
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
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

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
                // The increment comes before the request so the request carries the next page
                // number; the callback undoes it when the page is empty or the call fails.
                page++;
                isLoad = true;
                getIndustryList(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getIndustryList(page);
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
        // Initial load, with page still 1 and isLoad false, so the callback builds a fresh
        // adapter.
        getIndustryList(page);
        return view;
    }

    /**
     * Builds a Service through ApiClientFactory with a new DialogUtil for this request and
     * enqueues the list call asynchronously. Results come back through the ApiCallback subclass,
     * which also receives the refresh layout and the dialog helper.
     */
    public void getIndustryList(int page) {
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        final Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        Call<InformationListsResponseModel> call = service.getList(new InformationRequestModel(page, 2));
        call.enqueue(new ApiCallback<InformationListsResponseModel>(getActivity(), mSrl_industry_news, dialogUtil) {
            @Override
            public void onSuccess(InformationListsResponseModel res) {
                // Load-more stays enabled only while the requested page is below pageTotal. For
                // example, page 3 with pageTotal 3 turns it off, and page 2 with pageTotal 3 keeps
                // it on.
                mSrl_industry_news.setEnableLoadMore(page < res.pageTotal);
                // A null or empty result shows the empty view on a refresh; on a load-more page it
                // keeps the rows and steps the page back.
                if (res.information != null && res.information.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_industry_news.setVisibility(View.VISIBLE);
                    // A new adapter is also built when load-more arrives before any adapter
                    // exists, so the append branch never touches a null adapter.
                    if (!isLoad || industryNewsAdapter == null) {
                        listModels.clear();
                        // The response list becomes the backing list that the new adapter and
                        // later appends share.
                        listModels = res.information;
                        industryNewsAdapter = new IndustryNewsAdapter(getContext(), listModels);
                        mRv_industry_news.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_industry_news.setAdapter(industryNewsAdapter);
                    } else {
                        // Appends to the same list the adapter was built with, then notifies the
                        // adapter so the new rows are drawn.
                        listModels.addAll(res.information);
                        industryNewsAdapter.notifyDataSetChanged();
                    }
                } else if (isLoad) {
                    // This uses the outer field, not the parameter. Undoing the increment means a
                    // load-more from page 2 to 3 that returns nothing leaves page at 2, so the
                    // next pull asks for 3 again.
                    IndustryNewsFragment.this.page--;
                } else {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_industry_news.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more rolls the page back and keeps the rows already shown; only a
                // failed refresh or initial load switches to the empty view.
                if (isLoad) {
                    IndustryNewsFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_industry_news.setVisibility(View.GONE);
            }
        });
    }
}
