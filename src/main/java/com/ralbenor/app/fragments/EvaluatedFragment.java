/*
 * Shows a paged list of evaluations for the current user in a pull-to-refresh RecyclerView. Each
 * request picks its endpoint from the host's setValue(): "0" uses getEvaluate and any other value
 * uses getCrowEvaluate. The first load, refresh and EvaluateEvent all request page 1 with isLoad
 * false, so the response replaces the rows. Load-more raises page, the response is appended, and
 * an empty or failed load-more rolls page back. If a replace fails, the empty view is shown even
 * when rows were loaded earlier.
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
import com.ralbenor.app.activity.EvaluateActivity;
import com.ralbenor.app.adapter.EvaluatedAdapter;
import com.ralbenor.app.eventmessage.EvaluateEvent;
import com.ralbenor.app.model.request.EvaluateRequestModel;
import com.ralbenor.app.model.response.EvaluateResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class EvaluatedFragment extends Fragment {
    private RecyclerView mRv_evaluated;
    /**
     * Holds the most recently enqueued call; each request overwrites it.
     */
    private Call<EvaluateResponseModel> call;
    /**
     * Null until the first non-empty replace response. Appends only run once an adapter exists,
     * and by then this has been assigned.
     */
    private List<EvaluateResponseModel.EvaluateInfo> list;
    private LinearLayout mLl_no_list;
    private SmartRefreshLayout mSrl_evaluated;
    /**
     * One-based page last requested; it goes up by one before each load-more.
     */
    private int page = 1;
    private boolean isLoad = false;
    private EvaluatedAdapter adapter;
    /**
     * Set by casting the host; its setValue() string picks the endpoint and is also given to the
     * adapter.
     */
    private EvaluateActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluated, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = (EvaluateActivity) getActivity();
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_evaluated = (RecyclerView) view.findViewById(R.id.rv_public);
        mSrl_evaluated = (SmartRefreshLayout) view.findViewById(R.id.srl_public);

        mSrl_evaluated.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_evaluated.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Refresh and load-more use separate listeners, and both go through getEvaluate with the
        // shared page and isLoad state.
        mSrl_evaluated.setOnRefreshListener(refreshLayout -> {
            isLoad = false;
            page = 1;
            getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        mSrl_evaluated.setOnLoadMoreListener(refreshLayout -> {
            isLoad = true;
            // For example, with page 1 shown this requests page 2, and its rows are appended.
            page ++;
            getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        });
        getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    private void getEvaluate(String memberId, String page){
        final DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);
        // The value is read on every request, so a change between requests switches the source of
        // the rows that follow.
        if (activity.setValue().equals("0")){
            call = service.getEvaluate(new EvaluateRequestModel(memberId, "1", page));
        }else {
            call = service.getCrowEvaluate(new EvaluateRequestModel(memberId, "1", page));
        }
        call.enqueue(new ApiCallback<EvaluateResponseModel>(getActivity(), mSrl_evaluated, dialogUtil) {
            @Override
            public void onSuccess(EvaluateResponseModel res) {
                // The field is named explicitly because the parameter shadows it; page 1 with
                // pageTotal 1 turns load-more off.
                mSrl_evaluated.setEnableLoadMore(EvaluatedFragment.this.page<res.pageTotal);
                if (res.queryComment != null && res.queryComment.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_evaluated.setVisibility(View.VISIBLE);
                    // A load-more that arrives before any adapter exists is treated as a replace.
                    if (!isLoad || adapter == null) {
                        // The new adapter shares this list, and that sharing is what lets appends
                        // show up.
                        list = res.queryComment;
                        adapter = new EvaluatedAdapter(getActivity(), list, activity.setValue());
                        mRv_evaluated.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_evaluated.setAdapter(adapter);
                    } else {
                        list.addAll(res.queryComment);
                        // The adapter holds this same list, so appending and notifying is enough
                        // to show the new rows.
                        adapter.notifyDataSetChanged();
                    }
                }else if (isLoad) {
                    // An empty or null load-more page keeps the list and steps page back.
                    EvaluatedFragment.this.page--;
                }else {
                    // An empty or null page on a replace hides the list.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_evaluated.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more rolls page back, for example from 3 to 2, and leaves the
                // shown rows untouched.
                if (isLoad) {
                    EvaluatedFragment.this.page--;
                    return;
                }
                // A failed replace hides the list whether or not rows were loaded before.
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_evaluated.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The handler runs on the main thread, so the views it changes are touched safely from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvaluateEvent event){
        // Reloads from page 1 and replaces the list, like a refresh.
        isLoad = false;
        page = 1;
        getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
