/*
 * Shows the current user's evaluation entries inside an EvaluateActivity as a paged list in a
 * RecyclerView, wrapped in a pull-to-refresh layout. onCreateView wires the refresh and load-more
 * gestures and then loads page 1. Every load goes through getEvaluate, whose callback replaces the
 * list, appends to it, or swaps in the empty view. Each trigger sets the fields page and isLoad
 * before the request, and the callback reads them when the reply arrives. An EvaluateEvent posted
 * on EventBus also reloads from page 1.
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
import com.ralbenor.app.adapter.WaitEvaluateAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class WaitEvaluateFragment extends Fragment {

    private LinearLayout mLl_no_list;
    private RecyclerView mRv_wait_evaluate;
    private SmartRefreshLayout mSrl_wait_evaluate;
    /**
     * Holds the latest request and is reassigned on every getEvaluate call.
     */
    private Call<EvaluateResponseModel> call;
    /**
     * Host activity, cast in onCreateView. Its setValue() picks the endpoint and is handed to the
     * adapter.
     */
    private EvaluateActivity activity;


    /**
     * One-based page of the latest request. Load-more raises it before asking, and the callback
     * lowers it again when that page brings nothing.
     */
    private int page = 1;
    /**
     * True while the pending request should append a page, false while it should replace the list.
     */
    private boolean isLoad = false;
    private List<EvaluateResponseModel.EvaluateInfo> list = new ArrayList<>();
    private WaitEvaluateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_evaluate, container, false);
        // Paired with the unregister in onDestroy. The view may be recreated for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (EvaluateActivity) getActivity();
        mLl_no_list = view.findViewById(R.id.ll_no_list);
        mRv_wait_evaluate = view.findViewById(R.id.rv_public);
        mSrl_wait_evaluate = view.findViewById(R.id.srl_public);

        mSrl_wait_evaluate.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSrl_wait_evaluate.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSrl_wait_evaluate.setOnRefreshListener(refreshLayout -> {
            isLoad = false;
            page = 1;
            getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        });

        mSrl_wait_evaluate.setOnLoadMoreListener(refreshLayout -> {
            isLoad = true;
            // Example: with page 2 shown, this asks for page 3; if that fails or comes back empty,
            // page returns to 2, so the next pull asks for 3 again.
            page++;
            getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        });

        getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
        return view;
    }

    /**
     * The String parameter page shadows the int field, so the callback reads the field through
     * WaitEvaluateFragment.this.page.
     */
    private void getEvaluate(String memberId, String page) {
        DialogUtil dialogUtil = new DialogUtil(getActivity());
        Service service = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);

        // A setValue() of "0" uses getEvaluate and any other value uses getCrowEvaluate; both send
        // the same request model.
        if (activity.setValue().equals("0")) {
            call = service.getEvaluate(new EvaluateRequestModel(memberId, "0", page));
        } else {
            call = service.getCrowEvaluate(new EvaluateRequestModel(memberId, "0", page));
        }
        call.enqueue(new ApiCallback<EvaluateResponseModel>(getActivity(), mSrl_wait_evaluate, dialogUtil) {
            @Override
            public void onSuccess(EvaluateResponseModel res) {

                // Load-more stays on only while the current page is below the server's total.
                // Example: page 1 of pageTotal 3 keeps it on, while page 3 of 3 turns it off.
                mSrl_wait_evaluate.setEnableLoadMore(WaitEvaluateFragment.this.page < res.pageTotal);
                if (res.queryComment != null && res.queryComment.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_wait_evaluate.setVisibility(View.VISIBLE);

                    // A null adapter forces the replace branch, so a load-more reply that arrives
                    // before any adapter exists still builds one.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // From here list and the adapter share the response's list object, so a
                        // later addAll changes the rows the adapter shows before
                        // notifyDataSetChanged redraws them.
                        list = res.queryComment;
                        adapter = new WaitEvaluateAdapter(getActivity(), list, activity.setValue());
                        mRv_wait_evaluate.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRv_wait_evaluate.setAdapter(adapter);
                    } else {
                        list.addAll(res.queryComment);
                        adapter.notifyDataSetChanged();
                    }

                } else if (isLoad) {
                    // An empty or null load-more page keeps the list and steps page back.
                    WaitEvaluateFragment.this.page--;
                } else {
                    // An empty or null page on a replace hides the list and shows the empty view.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_wait_evaluate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back and keeps the rows already shown.
                if (isLoad) {
                    WaitEvaluateFragment.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_wait_evaluate.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Runs on the main thread, so the view updates in the callback path are made from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvaluateEvent messageEvent) {
        // Reloads from the first page, so the reply replaces the list.
        isLoad = false;
        page = 1;
        getEvaluate(Constants.getUserId(getActivity()), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in onCreateView, so the fragment stops receiving
        // EvaluateEvent once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
