/*
 * Shows three bill tabs (rent, service, balance) in one container, switching between them by
 * hiding and showing fragments rather than replacing them. initFragment runs once from onCreate:
 * it picks up fragments the FragmentManager restored, shows the rent tab and records it in
 * mFragment. The tab click listeners then call showFragment, which hides mFragment and adds or
 * shows the chosen fragment. Each listener also gives one title the selected color and makes one
 * underline visible, leaving the other two unselected and invisible. manager and mFragment must be
 * set by initFragment before any tab click reaches showFragment.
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
import com.ralbenor.app.fragments.BalanceBillFragment;
import com.ralbenor.app.fragments.RentBillFragment;
import com.ralbenor.app.fragments.ServiceBillFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class MyBillActivity extends AppCompatActivity {

    /**
     * Fresh instances are created with the activity; initFragment swaps in restored ones so that
     * showFragment works with the fragments actually attached.
     */
    private RentBillFragment rentBillFragment = new RentBillFragment();
    private ServiceBillFragment serviceBillFragment = new ServiceBillFragment();
    private BalanceBillFragment balanceBillFragment = new BalanceBillFragment();

    /**
     * The fragment currently shown in frame_my_bill; showFragment hides it before switching.
     */
    private Fragment mFragment;

    private FragmentManager manager;

    private TextView mTv_rent_bill;
    private TextView mTv_service_bill;
    private TextView mTv_balance_bill;

    private View mView_rent_bill;
    private View mView_service_bill;
    private View mView_balance_bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);

        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView tv_toolBar= (TextView) findViewById(R.id.tv_toolBar);
        tv_toolBar.setText("我的账单");
        mTv_rent_bill = (TextView) findViewById(R.id.tv_rent_bill);
        mTv_service_bill = (TextView) findViewById(R.id.tv_service_bill);
        mTv_balance_bill = (TextView) findViewById(R.id.tv_balance_bill);
        mView_rent_bill = findViewById(R.id.view_rent_bill);
        mView_service_bill = findViewById(R.id.view_service_bill);
        mView_balance_bill = findViewById(R.id.view_balance_bill);
        //租金账单
        findViewById(R.id.ll_rent_bill).setOnClickListener(v -> {
            showFragment(rentBillFragment);
            mTv_rent_bill.setTextColor(getResources().getColor(R.color.tab_select));
            mTv_service_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_balance_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_rent_bill.setVisibility(View.VISIBLE);
            mView_service_bill.setVisibility(View.INVISIBLE);
            mView_balance_bill.setVisibility(View.INVISIBLE);
        });
        //服务账单
        findViewById(R.id.ll_service_bill).setOnClickListener(v -> {
            showFragment(serviceBillFragment);
            mTv_rent_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_service_bill.setTextColor(getResources().getColor(R.color.tab_select));
            mTv_balance_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_rent_bill.setVisibility(View.INVISIBLE);
            mView_service_bill.setVisibility(View.VISIBLE);
            mView_balance_bill.setVisibility(View.INVISIBLE);
        });
        //余额账单
        findViewById(R.id.ll_balance_bill).setOnClickListener(v -> {
            showFragment(balanceBillFragment);
            mTv_rent_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_service_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_balance_bill.setTextColor(getResources().getColor(R.color.tab_select));
            mView_rent_bill.setVisibility(View.INVISIBLE);
            mView_service_bill.setVisibility(View.INVISIBLE);
            mView_balance_bill.setVisibility(View.VISIBLE);
        });

        // Called after the views are found, because it sets their colors and visibility for the
        // default rent tab.
        initFragment();
    }

    //初始化fragment
    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            if (restored instanceof RentBillFragment) {
                rentBillFragment = (RentBillFragment) restored;
            } else if (restored instanceof ServiceBillFragment) {
                serviceBillFragment = (ServiceBillFragment) restored;
                transaction.hide(restored);
            } else if (restored instanceof BalanceBillFragment) {
                balanceBillFragment = (BalanceBillFragment) restored;
                transaction.hide(restored);
            }
        }
        // isAdded is true for a restored rent fragment, so it is shown rather than added a second
        // time to the container.
        if (rentBillFragment.isAdded()) {
            transaction.show(rentBillFragment);
        } else {
            transaction.add(R.id.frame_my_bill, rentBillFragment);
        }
        transaction.commit();
        //显示租金账单页面设置
        mTv_rent_bill.setTextColor(getResources().getColor(R.color.tab_select));
        mTv_service_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mTv_balance_bill.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_rent_bill.setVisibility(View.VISIBLE);
        mView_service_bill.setVisibility(View.INVISIBLE);
        mView_balance_bill.setVisibility(View.INVISIBLE);
        // After recreation the rent tab is the one shown, whichever tab was active before.
        mFragment = rentBillFragment;
    }

    //显示不同的Fragment
    private void showFragment(Fragment fg) {
        // Tapping the tab that is already active does nothing, so the same fragment is never
        // hidden and shown in one transaction.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            // The first visit to a tab adds its fragment; later visits only show it, so each
            // fragment keeps its views. Example: going from rent to service adds service, back to
            // rent shows rent, and to service again just shows service.
            if (!fg.isAdded()) {
                transaction.hide(mFragment).add(R.id.frame_my_bill, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            // mFragment is updated before commit so that the next call hides the right fragment.
            mFragment = fg;
            transaction.commit();
        }
    }
}
