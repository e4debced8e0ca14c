/*
 * Switches between three record lists by showing one of three fragments in frame_service_record,
 * with a matching label colour and underline. Tabs are added to the container the first time they
 * are shown and are only hidden and shown after that, so each keeps its state. mFragment tracks
 * the visible fragment. initFragment must run before any tab click, because showFragment relies on
 * manager and mFragment. When the screen is recreated, fragments restored by the FragmentManager
 * replace the freshly constructed field instances, so duplicates are not added.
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
import com.ralbenor.app.fragments.ServiceRecordFragment1;
import com.ralbenor.app.fragments.ServiceRecordFragment2;
import com.ralbenor.app.fragments.ServiceRecordFragment3;
import com.ralbenor.app.utils.StatusBarUtils;

public class ServiceRecordActivity extends AppCompatActivity {

    /**
     * The labels and underline views are listed in tab order. After each switch exactly one label
     * uses tab_select and exactly one underline is VISIBLE.
     */
    private TextView mTv_applying_service_record;
    private TextView mTv_servicing_service_record;
    private TextView mTv_service_service_record;

    private View mView_applying;
    private View mView_servicing;
    private View mView_service;

    /**
     * These are built with the activity but may be swapped in initFragment for instances restored
     * from saved state.
     */
    private ServiceRecordFragment1 fragment1 = new ServiceRecordFragment1();
    private ServiceRecordFragment2 fragment2 = new ServiceRecordFragment2();
    private ServiceRecordFragment3 fragment3 = new ServiceRecordFragment3();
    /**
     * manager is set in initFragment. mFragment is the fragment currently shown and is what
     * showFragment hides.
     */
    private FragmentManager manager;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.record_service));
        mTv_applying_service_record = (TextView) findViewById(R.id.tv_applying_service_record);
        mTv_servicing_service_record = (TextView) findViewById(R.id.tv_servicing_service_record);
        mTv_service_service_record = (TextView) findViewById(R.id.tv_service_service_record);
        mView_applying = findViewById(R.id.view_applying);
        mView_servicing = findViewById(R.id.view_servicing);
        mView_service = findViewById(R.id.view_service);
        // Each tab listener shows its fragment first, then repaints all three labels and
        // underlines so only its own are highlighted.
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
        // Called last because it colours the label and underline views, which must already be
        // bound.
        initFragment();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            if (restored instanceof ServiceRecordFragment1) {
                fragment1 = (ServiceRecordFragment1) restored;
            } else if (restored instanceof ServiceRecordFragment2) {
                fragment2 = (ServiceRecordFragment2) restored;
                // Restored second and third tabs are hidden, because the selection is reset to the
                // first tab below.
                transaction.hide(restored);
            } else if (restored instanceof ServiceRecordFragment3) {
                fragment3 = (ServiceRecordFragment3) restored;
                transaction.hide(restored);
            }
        }
        // A restored first tab is already in the container, so it is shown instead of being added
        // a second time.
        if (fragment1.isAdded()) {
            transaction.show(fragment1);
        } else {
            transaction.add(R.id.frame_service_record, fragment1);
        }
        transaction.commit();
        mTv_applying_service_record.setTextColor(getResources().getColor(R.color.tab_select));
        mTv_servicing_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mTv_service_service_record.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_applying.setVisibility(View.VISIBLE);
        mView_servicing.setVisibility(View.INVISIBLE);
        mView_service.setVisibility(View.INVISIBLE);
        // This matches the first-tab highlighting above. showFragment hides whatever this holds.
        mFragment = fragment1;
    }

    private void showFragment(Fragment fg) {
        // Tapping the tab that is already shown does nothing.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // Example: from tab 1, tapping tab 2 hides fragment1 and adds fragment2. Tapping tab 3
            // hides fragment2 and adds fragment3. Tapping tab 1 again hides fragment3 and only
            // shows fragment1.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_service_record, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            // mFragment is updated before commit, and commit only schedules the transaction.
            mFragment = fg;
            transaction.commit();
        }
    }
}
