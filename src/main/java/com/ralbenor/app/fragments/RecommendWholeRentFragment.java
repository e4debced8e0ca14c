/*
 * Shows recommended entire-rent listings in a horizontally paged grid, or a placeholder when there
 * are none. onCreateView parses the JSON string passed under "result" in the arguments and reads
 * its entireList. refreshValue rebuilds the grid from a list supplied later. Both paths toggle the
 * two views' visibility, create a new WholeRentAdapter, attach the shared paging helper, install a
 * fresh HorizontalPageLayoutManager and scroll back to the first item. refreshValue writes to the
 * views, so it must be called after onCreateView.
 */
package com.ralbenor.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.WholeRentAdapter;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.HorizontalPageLayoutManager;
import com.ralbenor.app.utils.PagingScrollHelper;

import java.util.List;

public class RecommendWholeRentFragment extends Fragment {
    private WholeRentAdapter myAdapter;
    private RecyclerView mRv_whole_rent_recommend;
    private LinearLayout mLl_no_list;
    /**
     * One helper instance lives as long as the fragment and is attached again on every rebuild of
     * the grid.
     */
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();

    private List<HomeResponseModel.RecommendList> recommendLists;

    /**
     * Read from the "activity" argument and handed to each new adapter. It stays null when the
     * fragment has no arguments.
     */
    private String activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joint_rent_recommend, container, false);
        mRv_whole_rent_recommend = (RecyclerView) view.findViewById(R.id.rv_joint_rent_recommend);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);

        Bundle bundle = getArguments();
        if (bundle != null) {
            //得到从http请求通过bundle传递过来的值
            String result = bundle.getString("result");
            activity = bundle.getString("activity");
            HomeResponseModel bean = (HomeResponseModel) GsonUtils.getClasss(result, HomeResponseModel.class);
            HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 2);

            recommendLists = bean.entireList;

            // A null or empty entireList takes the placeholder branch, so the grid is never bound
            // to an empty adapter.
            if (recommendLists != null && recommendLists.size() > 0) {
                mRv_whole_rent_recommend.setVisibility(View.VISIBLE);
                mLl_no_list.setVisibility(View.GONE);
                myAdapter = new WholeRentAdapter(getActivity(), recommendLists,activity);

                mRv_whole_rent_recommend.setAdapter(myAdapter);
                // The order here is adapter, helper, layout manager, then updateLayoutManger and a
                // scroll to position 0. refreshValue repeats the same order.
                scrollHelper.setUpRecycleView(mRv_whole_rent_recommend);

                mRv_whole_rent_recommend.setHorizontalScrollBarEnabled(true);
                mRv_whole_rent_recommend.setLayoutManager(horizontalPageLayoutManager);
                scrollHelper.updateLayoutManger();
                scrollHelper.scrollToPosition(0);

            } else {
                mRv_whole_rent_recommend.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);

            }

        }
        // With no arguments nothing is bound, and both views keep the visibility set in the
        // layout.
        return view;
    }

    public void refreshValue(List<HomeResponseModel.RecommendList> lists) {
        // The field is replaced, not merged. A null or empty list hides the grid and shows the
        // placeholder.
        recommendLists =lists;
        if (recommendLists != null && recommendLists.size() > 0) {
            mRv_whole_rent_recommend.setVisibility(View.VISIBLE);
            mLl_no_list.setVisibility(View.GONE);
            HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 2);

            myAdapter = new WholeRentAdapter(getActivity(), recommendLists,activity);

            mRv_whole_rent_recommend.setAdapter(myAdapter);
            scrollHelper.setUpRecycleView(mRv_whole_rent_recommend);
            mRv_whole_rent_recommend.setHorizontalScrollBarEnabled(true);
            mRv_whole_rent_recommend.setLayoutManager(horizontalPageLayoutManager);
            scrollHelper.updateLayoutManger();
            scrollHelper.scrollToPosition(0);
        } else {
            mRv_whole_rent_recommend.setVisibility(View.GONE);
            mLl_no_list.setVisibility(View.VISIBLE);
        }

    }

}
