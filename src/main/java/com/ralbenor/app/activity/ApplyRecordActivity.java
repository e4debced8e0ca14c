/*
 * Shows three record lists as tabs, each in its own fragment in one container. Fragments are
 * hidden and shown rather than replaced, so each tab keeps its own state. initFragment runs once
 * from onCreate: it reuses any fragments the manager restored, shows the first tab and sets
 * manager and mFragment, which showFragment then relies on. Each tab's click handler calls
 * showFragment, then recolours all three labels and shows only its own underline.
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
import com.ralbenor.app.fragments.ApplyEntrustFragment;
import com.ralbenor.app.fragments.ApplyProtectionFragment;
import com.ralbenor.app.fragments.ChangePriceFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class ApplyRecordActivity extends AppCompatActivity {

    private TextView mTv_apply_entrust, mTv_apply_protection, mTv_change_price;
    private View mView_apply_entrust, mView_apply_protection, mView_change_price;

    /**
     * Created fresh with the activity, but initFragment swaps in any restored instance so that
     * isAdded reflects the real fragment.
     */
    private ApplyEntrustFragment entrustFragment = new ApplyEntrustFragment();
    private ApplyProtectionFragment protectionFragment = new ApplyProtectionFragment();
    private ChangePriceFragment changeFragment = new ChangePriceFragment();
    private FragmentManager manager;
    /**
     * The fragment on screen now. It is never null after initFragment, and showFragment hides it
     * before showing another.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record);
        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("申请记录");

        mTv_apply_entrust = (TextView) findViewById(R.id.tv_apply_entrust);
        mTv_apply_protection = (TextView) findViewById(R.id.tv_apply_protection);
        mTv_change_price = (TextView) findViewById(R.id.tv_change_price);

        mView_apply_entrust = findViewById(R.id.view_apply_entrust);
        mView_apply_protection = findViewById(R.id.view_apply_protection);
        mView_change_price = findViewById(R.id.view_change_price);

        findViewById(R.id.ll_apply_entrust).setOnClickListener(v -> {
            showFragment(entrustFragment);
            mTv_apply_entrust.setTextColor(getResources().getColor(R.color.tab_select));
            mView_apply_entrust.setVisibility(View.VISIBLE);
            mTv_apply_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_apply_protection.setVisibility(View.INVISIBLE);
            mTv_change_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_change_price.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_apply_protection).setOnClickListener(v -> {
            showFragment(protectionFragment);
            mTv_apply_entrust.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_apply_entrust.setVisibility(View.INVISIBLE);
            mTv_apply_protection.setTextColor(getResources().getColor(R.color.tab_select));
            mView_apply_protection.setVisibility(View.VISIBLE);
            mTv_change_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_change_price.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_change_price).setOnClickListener(v -> {
            showFragment(changeFragment);
            mTv_apply_entrust.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_apply_entrust.setVisibility(View.INVISIBLE);
            mTv_apply_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_apply_protection.setVisibility(View.INVISIBLE);
            mTv_change_price.setTextColor(getResources().getColor(R.color.tab_select));
            mView_change_price.setVisibility(View.VISIBLE);
        });

        initFragment();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            // The first tab stays visible, while the other two restored tabs are hidden so only
            // one shows in the container.
            if (restored instanceof ApplyEntrustFragment) {
                entrustFragment = (ApplyEntrustFragment) restored;
            } else if (restored instanceof ApplyProtectionFragment) {
                protectionFragment = (ApplyProtectionFragment) restored;
                transaction.hide(restored);
            } else if (restored instanceof ChangePriceFragment) {
                changeFragment = (ChangePriceFragment) restored;
                transaction.hide(restored);
            }
        }
        // Showing an already-added fragment instead of adding it again keeps two copies out of the
        // container after recreation.
        if (entrustFragment.isAdded()) {
            transaction.show(entrustFragment);
        } else {
            transaction.add(R.id.frame_apply_record, entrustFragment);
        }
        transaction.commit();
        // The labels are reset to the first tab to match the fragment just shown, even if another
        // tab was selected before recreation.
        mTv_apply_entrust.setTextColor(getResources().getColor(R.color.tab_select));
        mView_apply_entrust.setVisibility(View.VISIBLE);
        mTv_apply_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_apply_protection.setVisibility(View.INVISIBLE);
        mTv_change_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_change_price.setVisibility(View.INVISIBLE);
        mFragment = entrustFragment;
    }

    private void showFragment(Fragment fg) {
        // Tapping the current tab does nothing. For example, starting on entrust, tapping
        // protection hides entrust and adds protection, and tapping entrust again hides protection
        // and shows entrust.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // A tab is added only on its first visit; after that it is just shown, so its view and
            // data stay.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_apply_record, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }

            mFragment = fg;
            transaction.commit();
        }
    }
}
