/*
 * Hosts four tabbed fragments in one container and switches between them by hiding the visible one
 * and then showing or adding the chosen one. Each tab handler gives the selected label the select
 * color and shows only its underline view, then calls showFragment. initFragment sets manager and
 * mFragment, which showFragment depends on, so it has to run once, after the views are bound. It
 * also reuses fragments the fragment manager restored, and it always starts on the rent tab. The
 * toolbar title comes from the "title" extra, and getType reads the "type" extra of the same
 * intent.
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
import com.ralbenor.app.fragments.EntrustManagerFragment;
import com.ralbenor.app.fragments.EntrustProtectionFragment;
import com.ralbenor.app.fragments.EntrustRentFragment;
import com.ralbenor.app.fragments.WholeCourseManagerFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class RentedOutHouseActivity extends AppCompatActivity {
    /**
     * These instances are created up front but may be replaced in initFragment by restored ones,
     * so that showFragment's identity checks compare the objects the manager actually holds.
     */
    private EntrustRentFragment rentFragment = new EntrustRentFragment();
    private EntrustManagerFragment managerFragment = new EntrustManagerFragment();
    private EntrustProtectionFragment protectionFragment = new EntrustProtectionFragment();
    private WholeCourseManagerFragment courseManagerFragment = new WholeCourseManagerFragment();
    /**
     * The fragment currently shown in frame_evaluate. It stays null until initFragment sets it to
     * rentFragment, and showFragment hides it on every switch.
     */
    private Fragment mFragment;
    private FragmentManager manager;
    private TextView mTv_entrust_rent, mTv_entrust_manager, mTv_entrust_protection, mTv_whole_course_manager;
    private View mView_entrust_rent, mView_entrust_manager, mView_entrust_protection, mView_whole_course_manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rented_out_house);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            finish();
        });

        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));

        mTv_entrust_rent = findViewById(R.id.tv_entrust_rent);
        mTv_entrust_manager = findViewById(R.id.tv_entrust_manager);
        mTv_entrust_protection = findViewById(R.id.tv_entrust_protection);
        mTv_whole_course_manager = findViewById(R.id.tv_whole_course_manager);

        mView_entrust_rent = findViewById(R.id.view_entrust_rent);
        mView_entrust_manager = findViewById(R.id.view_entrust_manager);
        mView_entrust_protection = findViewById(R.id.view_entrust_protection);
        mView_whole_course_manager = findViewById(R.id.view_whole_course_manager);

        // Every tab handler follows the same pattern: the selected label gets tab_select and a
        // visible underline, the other three get tab_unSelect and INVISIBLE, and then the fragment
        // switches.
        findViewById(R.id.ll_entrust_rent).setOnClickListener(v -> {
            mTv_entrust_rent.setTextColor(getResources().getColor(R.color.tab_select));
            mView_entrust_rent.setVisibility(View.VISIBLE);
            mTv_entrust_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_manager.setVisibility(View.INVISIBLE);
            mTv_entrust_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_protection.setVisibility(View.INVISIBLE);
            mTv_whole_course_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_whole_course_manager.setVisibility(View.INVISIBLE);
            showFragment(rentFragment);
        });
        // Unlike the other three tabs, this listener is bound to the label TextView
        // tv_entrust_manager and not to an ll_ container.
        findViewById(R.id.tv_entrust_manager).setOnClickListener(v -> {
            mTv_entrust_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_rent.setVisibility(View.INVISIBLE);
            mTv_entrust_manager.setTextColor(getResources().getColor(R.color.tab_select));
            mView_entrust_manager.setVisibility(View.VISIBLE);
            mTv_entrust_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_protection.setVisibility(View.INVISIBLE);
            mTv_whole_course_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_whole_course_manager.setVisibility(View.INVISIBLE);
            showFragment(managerFragment);

        });
        findViewById(R.id.ll_entrust_protection).setOnClickListener(v -> {
            mTv_entrust_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_rent.setVisibility(View.INVISIBLE);
            mTv_entrust_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_manager.setVisibility(View.INVISIBLE);
            mTv_entrust_protection.setTextColor(getResources().getColor(R.color.tab_select));
            mView_entrust_protection.setVisibility(View.VISIBLE);
            mTv_whole_course_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_whole_course_manager.setVisibility(View.INVISIBLE);
            showFragment(protectionFragment);
        });
        findViewById(R.id.ll_whole_course_manager).setOnClickListener(v -> {
            mTv_entrust_rent.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_rent.setVisibility(View.INVISIBLE);
            mTv_entrust_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_manager.setVisibility(View.INVISIBLE);
            mTv_entrust_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mView_entrust_protection.setVisibility(View.INVISIBLE);
            mTv_whole_course_manager.setTextColor(getResources().getColor(R.color.tab_select));
            mView_whole_course_manager.setVisibility(View.VISIBLE);
            showFragment(courseManagerFragment);
        });
        // Called last because it writes colors and visibility to the TextViews and Views found
        // above.
        initFragment();
    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            // The restored rent fragment is not hidden here, because the block below shows it as
            // the starting tab.
            if (restored instanceof EntrustRentFragment) {
                rentFragment = (EntrustRentFragment) restored;
            } else if (restored instanceof EntrustManagerFragment) {
                managerFragment = (EntrustManagerFragment) restored;
                transaction.hide(restored);
            } else if (restored instanceof EntrustProtectionFragment) {
                protectionFragment = (EntrustProtectionFragment) restored;
                transaction.hide(restored);
            } else if (restored instanceof WholeCourseManagerFragment) {
                courseManagerFragment = (WholeCourseManagerFragment) restored;
                transaction.hide(restored);
            }
        }
        // On a fresh start rentFragment is a new instance that has not been added, so it is added
        // to frame_evaluate. After recreation it was reassigned from getFragments(), isAdded() is
        // true, and it is only shown, which avoids a second copy in the container.
        if (rentFragment.isAdded()) {
            transaction.show(rentFragment);
        } else {
            transaction.add(R.id.frame_evaluate, rentFragment);
        }
        transaction.commit();
        // Resets the tab styling to match the rent fragment, whichever tab was selected before
        // recreation.
        mTv_entrust_rent.setTextColor(getResources().getColor(R.color.tab_select));
        mView_entrust_rent.setVisibility(View.VISIBLE);
        mTv_entrust_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_entrust_manager.setVisibility(View.INVISIBLE);
        mTv_entrust_protection.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_entrust_protection.setVisibility(View.INVISIBLE);
        mTv_whole_course_manager.setTextColor(getResources().getColor(R.color.tab_unSelect));
        mView_whole_course_manager.setVisibility(View.INVISIBLE);
        // Without this assignment the first showFragment call would hide a null fragment.
        mFragment = rentFragment;
    }

    private void showFragment(Fragment fg) {
        // The check is by identity, so tapping the tab that is already selected does nothing.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fg.isAdded()) {
                // A tab's first visit adds its fragment. Later visits only show it again, and
                // because hidden fragments stay added, each tab keeps its state between switches.
                transaction.hide(mFragment).add(R.id.frame_evaluate, fg);
            } else {
                transaction.hide(mFragment).show(fg);
            }
            // Updated before commit so the next call hides the fragment that was just shown, even
            // though the transaction itself runs later.
            mFragment = fg;
            transaction.commit();
        }

    }

    /**
     * Returns null when the launching intent has no "type" extra.
     */
    public String getType() {
        return getIntent().getStringExtra("type");
    }
}
