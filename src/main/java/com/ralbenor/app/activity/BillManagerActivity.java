/*
 * Hosts two rent-bill tabs, valid and invalid, in one container. It switches between them by
 * hiding and showing fragments rather than replacing them, so each tab keeps its state.
 * initFragment runs once at the end of onCreate, sets up the fragment manager and shows the valid
 * tab. Both tab click handlers then go through showFragment, which relies on mFragment always
 * naming the visible fragment. Two public getters return the house id and entrust type extras of
 * the launching intent.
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
import com.ralbenor.app.fragments.InvalidRentBillFragment;
import com.ralbenor.app.fragments.ValidRentBillFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class BillManagerActivity extends AppCompatActivity {

    private TextView mTv_valid_bill, mTv_invalid_bill;
    private View mView_valid_bill, mView_invalid_bill;
    /**
     * Both tab fragments are created eagerly, so the click handlers always have an instance;
     * initFragment may replace them with instances the fragment manager restored.
     */
    private ValidRentBillFragment validRentBillFragment = new ValidRentBillFragment();
    private InvalidRentBillFragment invalidRentBillFragment = new InvalidRentBillFragment();
    /**
     * The fragment currently shown in frame_my_bill. showFragment hides it before showing another,
     * so it must be non-null before any tab click, which initFragment ensures.
     */
    private Fragment mFragment;
    /**
     * Set in initFragment and used by showFragment, so initFragment must run before any tab is
     * clicked.
     */
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_manager);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(view -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("租约账单");
        mTv_valid_bill = (TextView) findViewById(R.id.tv_valid_bill);
        mTv_invalid_bill =  (TextView) findViewById(R.id.tv_invalid_bill);
        mView_valid_bill = findViewById(R.id.view_valid_bill);
        mView_invalid_bill = findViewById(R.id.view_invalid_bill);
        // Each tab click swaps the fragment and then restyles both tabs, so exactly one tab has
        // the selected colour and a visible underline.
        findViewById(R.id.ll_valid_bill).setOnClickListener(view -> {
            showFragment(validRentBillFragment);
            mTv_valid_bill.setTextColor(getResources().getColor(R.color.tab_select));
            mView_valid_bill.setVisibility(View.VISIBLE);
            mTv_invalid_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_invalid_bill.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_invalid_bill).setOnClickListener(view -> {
            showFragment(invalidRentBillFragment);
            mTv_valid_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_valid_bill.setVisibility(View.INVISIBLE);
            mTv_invalid_bill.setTextColor(getResources().getColor(R.color.tab_select));
            mView_invalid_bill.setVisibility(View.VISIBLE);
        });
        // Called only after the tab views are bound, because it restyles them.
        initFragment();
    }

    //默认显示有效账单页面
    private void initFragment(){
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            if (restored instanceof ValidRentBillFragment) {
                validRentBillFragment = (ValidRentBillFragment) restored;
            } else if (restored instanceof InvalidRentBillFragment) {
                invalidRentBillFragment = (InvalidRentBillFragment) restored;
                // Only a restored invalid tab is hidden here; the valid tab is shown below, so a
                // recreated screen always starts on the valid tab.
                transaction.hide(restored);
            }
        }
        // isAdded is true only for an instance taken from the manager; a fresh instance is added
        // to the container instead.
        if (validRentBillFragment.isAdded()) {
            transaction.show(validRentBillFragment);
        } else {
            transaction.add(R.id.frame_my_bill,validRentBillFragment);
        }
        transaction.commit();
        mTv_valid_bill.setTextColor(getResources().getColor(R.color.tab_select));
        mView_valid_bill.setVisibility(View.VISIBLE);
        mTv_invalid_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_invalid_bill.setVisibility(View.INVISIBLE);
        mFragment = validRentBillFragment;
    }

    //切换fragment
    private void showFragment(Fragment fg){
        // Clicking the tab that is already showing does nothing, so no empty transaction is
        // committed.
        if (mFragment != fg){
            FragmentTransaction transaction = manager.beginTransaction();
            // The invalid tab is added on its first click only; later clicks just show it again
            // with its earlier view.
            if (!fg.isAdded()){
                transaction.hide(mFragment).add(R.id.frame_my_bill,fg);
            }else {
                transaction.hide(mFragment).show(fg);
            }
            mFragment = fg;
            transaction.commit();
        }
    }

    /**
     * Despite the set prefix, this returns the entrustType extra of the launching intent, or null
     * if none was supplied.
     */
    public  String setEntrustType(){
        return getIntent().getStringExtra("entrustType");
    }

    public String setHouseId(){
        return getIntent().getStringExtra("houseId");
    }

}
