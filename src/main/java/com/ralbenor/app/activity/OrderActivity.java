/*
 * Order screen with a waiting tab and an ordered tab, each backed by a fragment in
 * R.id.frame_order. Fragments are hidden and shown rather than replaced, so each keeps its state.
 * initFragment reuses any fragments the FragmentManager restored after recreation, shows the
 * waiting one and styles the tabs. Tab clicks then call showFragment, which swaps the visible
 * fragment and records it in mFragment, and recolor each tab's label and toggle its underline
 * view.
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
import com.ralbenor.app.fragments.OrderedFragment;
import com.ralbenor.app.fragments.WaitOrderFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class OrderActivity extends AppCompatActivity {

    /**
     * The fragment currently shown; showFragment hides it first, so initFragment must set it
     * before any tab click.
     */
    private Fragment mFragment;
    private FragmentManager manager;

    private TextView mTv_wait_order, mTv_ordered;
    /**
     * Fresh instances made with the activity; initFragment swaps in a restored instance of the
     * same class if the manager holds one.
     */
    private WaitOrderFragment waitOrderFragment = new WaitOrderFragment();
    private OrderedFragment orderedFragment = new OrderedFragment();
    private View view_wait_order, view_ordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("订单");

        // The listeners use view fields assigned further down; that works because they run only on
        // a click, after onCreate has finished.
        findViewById(R.id.ll_wait_order).setOnClickListener(v -> {
            showFragment(waitOrderFragment);
            mTv_wait_order.setTextColor(getResources().getColor(R.color.tab_select));
            view_wait_order.setVisibility(View.VISIBLE);
            mTv_ordered.setTextColor(getResources().getColor(R.color.tab_unSelect));
            view_ordered.setVisibility(View.INVISIBLE);
        });

        findViewById(R.id.ll_ordered).setOnClickListener(v -> {
            showFragment(orderedFragment);
            mTv_wait_order.setTextColor(getResources().getColor(R.color.tab_unSelect));
            view_wait_order.setVisibility(View.INVISIBLE);
            mTv_ordered.setTextColor(getResources().getColor(R.color.tab_select));
            view_ordered.setVisibility(View.VISIBLE);
        });

        mTv_wait_order = findViewById(R.id.tv_wait_order);
        mTv_ordered = findViewById(R.id.tv_ordered);
        view_wait_order = findViewById(R.id.view_wait_order);
        view_ordered = findViewById(R.id.view_ordered);
        // Must stay after the findViewById calls, since initFragment styles the tab views.
        initFragment();
    }

    //初始化Fragment
    private void initFragment() {
        manager = getSupportFragmentManager();
        // After recreation the manager already holds the old fragments; adopting them by class
        // means the show/add below finds them added and does not put a second copy in the
        // container.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof WaitOrderFragment) {
                waitOrderFragment = (WaitOrderFragment) f;
            } else if (f instanceof OrderedFragment) {
                orderedFragment = (OrderedFragment) f;
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (waitOrderFragment.isAdded()) {
            transaction.show(waitOrderFragment);
        } else {
            transaction.add(R.id.frame_order, waitOrderFragment);
        }
        // Only a restored ordered fragment is already added; a fresh one is first added when its
        // tab is clicked.
        if (orderedFragment.isAdded()) {
            transaction.hide(orderedFragment);
        }
        transaction.commit();
        mTv_wait_order.setTextColor(getResources().getColor(R.color.tab_select));
        view_wait_order.setVisibility(View.VISIBLE);
        mTv_ordered.setTextColor(getResources().getColor(R.color.tab_unSelect));
        view_ordered.setVisibility(View.INVISIBLE);
        // The waiting tab is selected after every init, even if the ordered tab was showing before
        // recreation.
        mFragment = waitOrderFragment;
    }

    /**
     * 刷新页面fragment
     */
    private void showFragment(Fragment fg) {
        // Clicking the tab that is already shown does nothing.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // A fragment is added the first time it is shown and only shown after that, so its
            // view is not rebuilt.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_order, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            mFragment = fg;
            transaction.commit();
        }
    }
}
