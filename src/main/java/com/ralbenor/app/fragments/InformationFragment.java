/*
 * Hosts two news tabs, tenant news and industry news, and switches between their fragments inside
 * one container. onCreateView sets the toolbar title, calls initFragment to add the tenant
 * fragment as the starting tab, and hooks each tab label to showFragment plus a colour swap that
 * marks it as selected. mFragment tracks the visible fragment so showFragment can hide it before
 * showing or adding the next one.
 */
package com.ralbenor.app.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;

/**
 * 描述：资讯
 */
public class InformationFragment extends Fragment {

    private TenantNewsFragment mTenantNewsFragment = new TenantNewsFragment();
    private IndustryNewsFragment mIndustryNewsFragment = new IndustryNewsFragment();
    /**
     * The fragment currently shown in the container. initFragment must set it before showFragment
     * runs, because showFragment hides it.
     */
    private Fragment mFragment;
    private FragmentManager manager;
    private TextView mTv_tenant_news, mTv_industry_news;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        TextView tv_toolBar = view.findViewById(R.id.tv_toolBar);
        tv_toolBar.setText(R.string.tab_information);
        mTv_tenant_news = view.findViewById(R.id.tv_tenant_news);
        mTv_industry_news = view.findViewById(R.id.tv_industry_news);
        initFragment();
        mTv_tenant_news.setOnClickListener(v -> {
            showFragment(mTenantNewsFragment);
            mTv_tenant_news.setTextColor(getResources().getColor(R.color.tab_select));
            mTv_industry_news.setTextColor(getResources().getColor(R.color.tab_unSelect));

        });
        mTv_industry_news.setOnClickListener(v -> {
            showFragment(mIndustryNewsFragment);
            mTv_tenant_news.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_industry_news.setTextColor(getResources().getColor(R.color.tab_select));
        });
        return view;
    }

    private void initFragment(){
        // Uses the activity's fragment manager, so the child fragments are added to the activity,
        // into the frame_information container.
        manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame_information, mTenantNewsFragment);
        transaction.commit();
        mTv_tenant_news.setTextColor(getResources().getColor(R.color.tab_select));
        mTv_industry_news.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mFragment = mTenantNewsFragment;
    }

    private void showFragment(Fragment fg) {
        // Clicking the tab that is already shown does nothing.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // The industry fragment is added only on its first selection. Later switches hide and
            // show, so each fragment keeps its views and its loaded list.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_information, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            mFragment = fg;
            transaction.commit();
        }
    }
}
