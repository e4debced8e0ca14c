/*
 * Shows two record lists, check-out and sublet, as tabs in one container, switching by hiding and
 * showing fragments. initFragment finds fragments restored by the manager through the tags
 * "check_out" and "sublet", shows check-out and sets mFragment. Each tab click calls showFragment
 * and then recolours both labels. The tags given when adding must match the ones searched for on
 * restore.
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
import com.ralbenor.app.fragments.CheckOutFragment;
import com.ralbenor.app.fragments.SubletFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class ApplyRecordHomeActivity extends AppCompatActivity {

    private TextView mTv_check_out, mTv_sublet;
    private View mView_check_out, mView_sublet;

    private CheckOutFragment checkOutFragment = new CheckOutFragment();
    private SubletFragment subletFragment = new SubletFragment();
    private FragmentManager manager;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record_home);
        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("申请记录");

        mTv_check_out = (TextView) findViewById(R.id.tv_check_out);
        mTv_sublet = (TextView) findViewById(R.id.tv_sublet);

        mView_check_out = findViewById(R.id.view_check_out);
        mView_sublet = findViewById(R.id.view_sublet);

        findViewById(R.id.ll_check_out).setOnClickListener(v -> {
            showFragment(checkOutFragment);
            mTv_check_out.setTextColor(getResources().getColor(R.color.tab_select));
            mView_check_out.setVisibility(View.VISIBLE);
            mTv_sublet.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_sublet.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_sublet).setOnClickListener(v -> {
            showFragment(subletFragment);
            mTv_check_out.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_check_out.setVisibility(View.INVISIBLE);
            mTv_sublet.setTextColor(getResources().getColor(R.color.tab_select));
            mView_sublet.setVisibility(View.VISIBLE);
        });

        initFragment();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Either lookup returns null on a fresh start. The sublet fragment is only found if it was
        // opened before recreation.
        Fragment restoredCheckOut = manager.findFragmentByTag("check_out");
        Fragment restoredSublet = manager.findFragmentByTag("sublet");
        // A restored check-out fragment is shown, not added, so the container never holds two
        // copies.
        if (restoredCheckOut != null) {
            checkOutFragment = (CheckOutFragment) restoredCheckOut;
            transaction.show(checkOutFragment);
        } else {
            transaction.add(R.id.frame_apply_record_home, checkOutFragment, "check_out");
        }
        // Sublet is not added here on a fresh start; showFragment adds it on the first tap.
        if (restoredSublet != null) {
            subletFragment = (SubletFragment) restoredSublet;
            transaction.hide(subletFragment);
        }
        transaction.commit();
        // The labels always start on check-out, matching the fragment just shown.
        mTv_check_out.setTextColor(getResources().getColor(R.color.tab_select));
        mView_check_out.setVisibility(View.VISIBLE);
        mTv_sublet.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_sublet.setVisibility(View.INVISIBLE);
        mFragment = checkOutFragment;
    }

    private void showFragment(Fragment fg) {
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fg.isAdded()) {
                // The tag chosen here must match the findFragmentByTag calls in initFragment, or a
                // restored fragment would not be found and would be added a second time.
                transaction.hide(mFragment).add(R.id.frame_apply_record_home, fg,
                        fg == checkOutFragment ? "check_out" : "sublet");
            } else {
                transaction.hide(mFragment).show(fg);
            }

            mFragment = fg;
            transaction.commit();
        }
    }
}
