/*
 * Shows the recommended shared-rent listings as a horizontally paged grid, or an empty placeholder
 * when there are none. onCreateView reads a JSON "result" and an "activity" string from the
 * arguments and fills the grid from the parsed shareList. refreshValue repeats the same setup for
 * a list supplied later, reusing the stored activity string.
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
import com.ralbenor.app.adapter.JointRentAdapter;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.HorizontalPageLayoutManager;
import com.ralbenor.app.utils.PagingScrollHelper;

import java.util.List;

public class RecommendJointRentFragment extends Fragment {

    private RecyclerView mRv_joint_rent_recommend;
    private LinearLayout mLl_no_list;

    /**
     * One helper serves the fragment's whole lifetime and is reattached to the RecyclerView each
     * time the grid is rebuilt.
     */
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();
    private JointRentAdapter myAdapter;
    private List<HomeResponseModel.JointRendList> jointList;
    /**
     * Taken from the arguments once and passed to every adapter this fragment creates; it stays
     * null when there were no arguments.
     */
    private String activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joint_rent_recommend,container,false);
        mRv_joint_rent_recommend = (RecyclerView) view.findViewById(R.id.rv_joint_rent_recommend);
        mLl_no_list = (LinearLayout) view.findViewById(R.id.ll_no_list);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String result = bundle.getString("result");
            activity = bundle.getString("activity");
            HomeResponseModel bean = (HomeResponseModel) GsonUtils.getClasss(result, HomeResponseModel.class);
            jointList = bean.shareList;
            // A null or an empty shareList both lead to the placeholder; the grid is set up only
            // when there is at least one listing.
            if (jointList != null && jointList.size()>0){
                mRv_joint_rent_recommend.setVisibility(View.VISIBLE);
                mLl_no_list.setVisibility(View.GONE);
                HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 2);
                myAdapter = new JointRentAdapter(getActivity(),jointList,activity);
                mRv_joint_rent_recommend.setAdapter(myAdapter);
                // The helper is attached before the new layout manager is installed, and
                // updateLayoutManger runs only after setLayoutManager, so it works with the
                // manager just set. scrollToPosition(0) then starts the grid on the first page.
                scrollHelper.setUpRecycleView(mRv_joint_rent_recommend);
                mRv_joint_rent_recommend.setHorizontalScrollBarEnabled(true);
                mRv_joint_rent_recommend.setLayoutManager(horizontalPageLayoutManager);
                scrollHelper.updateLayoutManger();
                scrollHelper.scrollToPosition(0);
            }else {
                mRv_joint_rent_recommend.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs onCreateView to have run, since it uses the bound views. Each call builds a new
     * adapter and layout manager instead of updating the old ones, so the grid returns to its
     * first page.
     */
    public void refreshValue(List<HomeResponseModel.JointRendList> list) {
        jointList = list;
        if (jointList != null && jointList.size()>0){
            mRv_joint_rent_recommend.setVisibility(View.VISIBLE);
            mLl_no_list.setVisibility(View.GONE);
            HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 2);
            myAdapter = new JointRentAdapter(getActivity(),jointList,activity);
            mRv_joint_rent_recommend.setAdapter(myAdapter);
            scrollHelper.setUpRecycleView(mRv_joint_rent_recommend);
            mRv_joint_rent_recommend.setHorizontalScrollBarEnabled(true);
            mRv_joint_rent_recommend.setLayoutManager(horizontalPageLayoutManager);
            scrollHelper.updateLayoutManger();
            scrollHelper.scrollToPosition(0);
        }else {
            mRv_joint_rent_recommend.setVisibility(View.GONE);
            mLl_no_list.setVisibility(View.VISIBLE);
        }
    }
}
