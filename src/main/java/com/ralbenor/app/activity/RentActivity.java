/*
 * Hosts two rent-order fragments in one frame, ApplyRentFragment and FinishRentFragment, and
 * switches tabs by hiding one and showing the other, so neither is destroyed on a switch.
 * initFragment sets up the first tab and reuses any fragments the FragmentManager restored by tag.
 * showFragment swaps the visible fragment, while mFragment records which one is current. The
 * toolbar title and a type string come from the launching intent, and getType exposes the type.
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
import com.ralbenor.app.fragments.ApplyRentFragment;
import com.ralbenor.app.fragments.FinishRentFragment;
import com.ralbenor.app.utils.StatusBarUtils;

/**
 * ClassName:[RentActivity]
 * Description:[租房订单页]
 */
public class RentActivity extends AppCompatActivity {
    /**
     * Replaced in initFragment by the restored instance when one exists, so these fields point at
     * the fragments the manager actually holds.
     */
    private ApplyRentFragment applyRentFragment = new ApplyRentFragment();
    private FinishRentFragment finishRentFragment = new FinishRentFragment();
    /**
     * The fragment currently shown; showFragment hides it before showing or adding another.
     */
    private Fragment mFragment;
    private FragmentManager manager;
    private TextView mTv_apply_rent;
    private View mView_apply_rent;
    private TextView mTv_finish_rent;
    private View mView_finish_rent;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> { // 返回
            finish();
        });
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        // The tab views are read only when a click happens. That is why assigning them further
        // down, after these listeners are set, still works.
        findViewById(R.id.ll_wait_evaluate).setOnClickListener(v -> { //申请租房
            showFragment(applyRentFragment);
            mTv_apply_rent.setTextColor(getResources().getColor(R.color.tab_select));
            mView_apply_rent.setVisibility(View.VISIBLE);
            mTv_finish_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_finish_rent.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_evaluated).setOnClickListener(v -> { //完成租房
            showFragment(finishRentFragment);
            mTv_apply_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_apply_rent.setVisibility(View.INVISIBLE);
            mTv_finish_rent.setTextColor(getResources().getColor(R.color.tab_select));
            mView_finish_rent.setVisibility(View.VISIBLE);
        });
        mTv_apply_rent = (TextView) findViewById(R.id.tv_apply_rent);
        mView_apply_rent = findViewById(R.id.view_apply_rent);
        mTv_finish_rent = (TextView) findViewById(R.id.tv_finish_rent);
        mView_finish_rent = findViewById(R.id.view_finish_rent);
        initFragment();
    }

    // 初始化frameView
    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Tags are the fragment class names, the same tags showFragment uses when it adds. After
        // recreation, the instances the manager restored are found here instead of duplicates
        // being added.
        Fragment restoredApply = manager.findFragmentByTag(ApplyRentFragment.class.getName());
        Fragment restoredFinish = manager.findFragmentByTag(FinishRentFragment.class.getName());
        if (restoredApply instanceof ApplyRentFragment) {
            applyRentFragment = (ApplyRentFragment) restoredApply;
            transaction.show(applyRentFragment);
        } else {
            transaction.add(R.id.frame_rent, applyRentFragment, ApplyRentFragment.class.getName());
        }
        // A finish fragment that was not restored is not added here; showFragment adds it the
        // first time its tab is tapped.
        if (restoredFinish instanceof FinishRentFragment) {
            finishRentFragment = (FinishRentFragment) restoredFinish;
            transaction.hide(finishRentFragment);
        }
        transaction.commit();
        mTv_apply_rent.setTextColor(getResources().getColor(R.color.tab_select));
        mView_apply_rent.setVisibility(View.VISIBLE);
        mTv_finish_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_finish_rent.setVisibility(View.INVISIBLE);
        mFragment = applyRentFragment;
    }

    // 切换Fragment
    private void showFragment(Fragment fg) {
        // Tapping the tab that is already selected does nothing, so no empty transaction is
        // committed.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fg.isAdded()) {
                transaction
                        .hide(mFragment)
                        .add(R.id.frame_rent, fg, fg.getClass().getName());
            } else {
                transaction
                        .hide(mFragment)
                        .show(fg);
            }
            mFragment = fg;
            transaction.commit();
        }
    }

    /**
     * Returns the type extra from the launching intent, or null when the intent carried none.
     */
    public String getType() {
        return type;
    }
}
