/*
 * Shows three service-record fragments as tabs in frame_service_personal, with the same hide/show
 * switching as the other tabbed activities. Each tab handler calls showFragment and then gives the
 * selected label the select color and its underline, while the other two are reset. initFragment
 * must run once after the views are bound, because it sets manager and mFragment for showFragment,
 * reuses fragments the fragment manager restored, and starts on the first tab.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.fragments.ServicePersonalFragment1;
import com.ralbenor.app.fragments.ServicePersonalFragment2;
import com.ralbenor.app.fragments.ServicePersonalFragment3;
import com.ralbenor.app.utils.StatusBarUtils;

public class ServicePersonalActivity extends AppCompatActivity {
    /**
     * Eager instances that initFragment may swap for restored ones, so that identity checks in
     * showFragment match what the manager holds.
     */
    private ServicePersonalFragment1 fragment1 = new ServicePersonalFragment1();
    private ServicePersonalFragment2 fragment2 = new ServicePersonalFragment2();
    private ServicePersonalFragment3 fragment3 = new ServicePersonalFragment3();
    /**
     * The fragment currently visible. It is null until initFragment sets it to fragment1, and
     * showFragment hides it on each switch.
     */
    private Fragment mFragment;
    private FragmentManager manager;
    private TextView mTv_applying_service_record;
    private TextView mTv_servicing_service_record;
    private TextView mTv_service_service_record;
    private View mView_applying, mView_servicing, mView_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_personal);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            finish();
        });
        TextView textView = findViewById(R.id.tv_toolBar);
        textView.setText("服务人员");
        mTv_applying_service_record = findViewById(R.id.tv_applying_service_record);
        mTv_servicing_service_record = findViewById(R.id.tv_servicing_service_record);
        mTv_service_service_record = findViewById(R.id.tv_service_service_record);

        mView_applying = findViewById(R.id.view_applying);
        mView_servicing = findViewById(R.id.view_servicing);
        mView_service = findViewById(R.id.view_service);

        // Here the fragment switch comes before the restyling. Both run synchronously in the
        // click, so the order does not change what the user sees.
        findViewById(R.id.ll_applying_service_record).setOnClickListener(v -> {
            showFragment(fragment1);
            mTv_applying_service_record.setTextColor(getResources().getColor(R.color.tab_select));
            mTv_servicing_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_service_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_applying.setVisibility(View.VISIBLE);
            mView_servicing.setVisibility(View.INVISIBLE);
            mView_service.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_servicing_service_record).setOnClickListener(v -> {
            showFragment(fragment2);
            mTv_applying_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_servicing_service_record.setTextColor(getResources().getColor(R.color.tab_select));
            mTv_service_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_applying.setVisibility(View.INVISIBLE);
            mView_servicing.setVisibility(View.VISIBLE);
            mView_service.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_service_service_record).setOnClickListener(v -> {
            showFragment(fragment3);
            mTv_applying_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_servicing_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_service_service_record.setTextColor(getResources().getColor(R.color.tab_select));
            mView_applying.setVisibility(View.INVISIBLE);
            mView_servicing.setVisibility(View.INVISIBLE);
            mView_service.setVisibility(View.VISIBLE);
        });
        // Must come after the findViewById calls, because it styles these TextViews and underline
        // Views.
        initFragment();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            // A restored first fragment is left visible, because it is shown below as the starting
            // tab.
            if (restored instanceof ServicePersonalFragment1) {
                fragment1 = (ServicePersonalFragment1) restored;
            } else if (restored instanceof ServicePersonalFragment2) {
                fragment2 = (ServicePersonalFragment2) restored;
                transaction.hide(restored);
            } else if (restored instanceof ServicePersonalFragment3) {
                fragment3 = (ServicePersonalFragment3) restored;
                transaction.hide(restored);
            }
        }
        // A fresh start adds fragment1 to the container. After recreation the reused fragment1 is
        // already added and is only shown, so no duplicate is created.
        if (fragment1.isAdded()) {
            transaction.show(fragment1);
        } else {
            transaction.add(R.id.frame_service_personal, fragment1);
        }
        transaction.commit();
        // The styling is reset to the first tab, whichever tab was active before recreation.
        mTv_applying_service_record.setTextColor(getResources().getColor(R.color.tab_select));
        mTv_servicing_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mTv_service_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_applying.setVisibility(View.VISIBLE);
        mView_servicing.setVisibility(View.INVISIBLE);
        mView_service.setVisibility(View.INVISIBLE);
        mFragment = fragment1;
    }

    private void showFragment(Fragment fg) {
        // Comparison is by reference, so tapping the active tab does nothing.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // A fragment is added to the container on its first visit only. After that it is
            // toggled with hide and show, so it keeps its state between switches.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_service_personal, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            // Set before commit so the next switch hides this fragment even if the transaction has
            // not run yet.
            mFragment = fg;
            transaction.commit();
        }
    }
}
