/*
 * Order record screen with valid and invalid tabs, each backed by a fragment in
 * R.id.frame_order_record that is hidden or shown. Fragments are added under the tags
 * "valid_order" and "invalid_order". After recreation initFragment finds them by those tags
 * instead of adding duplicates. It then selects the valid tab, and it moves back to the invalid
 * tab when the restored invalid fragment was visible. showFragment and the tab listeners share
 * mFragment to know which fragment is visible.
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
import com.ralbenor.app.fragments.InvalidOrderFragment;
import com.ralbenor.app.fragments.ValidOrderFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class OrderRecordActivity extends AppCompatActivity {

    private Fragment mFragment;
    private FragmentManager manager;
    private View view_valid_order, view_invalid_order;
    private TextView mTv_valid_order, mTv_invalid_order;
    /**
     * Default instances; initFragment replaces them with any restored fragments that carry the
     * matching tag.
     */
    private ValidOrderFragment validOrderFragment = new ValidOrderFragment();
    private InvalidOrderFragment invalidOrderFragment = new InvalidOrderFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView tv_toolBar = findViewById(R.id.tv_toolBar);
        tv_toolBar.setText("订单记录");

        // Views are looked up before the listeners and initFragment, both of which restyle them.
        mTv_valid_order = findViewById(R.id.tv_valid_order);
        mTv_invalid_order = findViewById(R.id.tv_invalid_order);
        view_valid_order = findViewById(R.id.view_valid_order);
        view_invalid_order = findViewById(R.id.view_invalid_order);

        findViewById(R.id.ll_valid_order).setOnClickListener(v -> {
            mTv_valid_order.setTextColor(getResources().getColor(R.color.tab_select));
            view_valid_order.setVisibility(View.VISIBLE);
            mTv_invalid_order.setTextColor(getResources().getColor(R.color.tab_unSelect));
            view_invalid_order.setVisibility(View.INVISIBLE);
            showFragment(validOrderFragment);
        });

        findViewById(R.id.ll_invalid_order).setOnClickListener(v -> {
            mTv_valid_order.setTextColor(getResources().getColor(R.color.tab_unSelect));
            view_valid_order.setVisibility(View.INVISIBLE);
            mTv_invalid_order.setTextColor(getResources().getColor(R.color.tab_select));
            view_invalid_order.setVisibility(View.VISIBLE);
            showFragment(invalidOrderFragment);
        });

        initFragment();
    }

    //初始化Fragment
    private void initFragment() {
        manager = getSupportFragmentManager();
        // The tags must match the ones used when adding in initFragment and showFragment, or
        // restored fragments are missed and duplicates are added.
        Fragment restoredValid = manager.findFragmentByTag("valid_order");
        Fragment restoredInvalid = manager.findFragmentByTag("invalid_order");
        // The invalid fragment is never added here; without a restored one it is added on the
        // first click of its tab.
        if (restoredInvalid != null) invalidOrderFragment = (InvalidOrderFragment) restoredInvalid;
        // A restored valid fragment is already in the container and needs no transaction;
        // otherwise a fresh one is added under its tag.
        if (restoredValid != null) {
            validOrderFragment = (ValidOrderFragment) restoredValid;
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.frame_order_record, validOrderFragment, "valid_order");
            transaction.commit();
        }
        mTv_valid_order.setTextColor(getResources().getColor(R.color.tab_select));
        view_valid_order.setVisibility(View.VISIBLE);
        mTv_invalid_order.setTextColor(getResources().getColor(R.color.tab_unSelect));
        view_invalid_order.setVisibility(View.INVISIBLE);
        // Records the fragment shown, so showFragment knows which one to hide first.
        mFragment = validOrderFragment;
        // For example, if the invalid tab was showing before recreation, its restored fragment is
        // not hidden, and the simulated click restyles the tabs and calls showFragment, which
        // hides the valid fragment and shows the restored invalid one.
        if (restoredInvalid != null && !restoredInvalid.isHidden()) {
            findViewById(R.id.ll_invalid_order).performClick();
        }
    }

    /**
     * 刷新页面fragment
     */
    private void showFragment(Fragment fg) {
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fg.isAdded()) {
                // The tag is picked by which field fg is, so a later recreation can find this
                // fragment in initFragment.
                transaction.hide(mFragment).add(R.id.frame_order_record, fg,
                        fg == validOrderFragment ? "valid_order" : "invalid_order");
            } else {
                transaction.hide(mFragment).show(fg);
            }
            mFragment = fg;
            transaction.commit();
        }
    }
}
