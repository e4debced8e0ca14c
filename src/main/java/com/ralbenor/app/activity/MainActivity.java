package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import java.util.Arrays;

import com.ralbenor.app.R;
import com.ralbenor.app.fragments.HomeFragment;
import com.ralbenor.app.fragments.InformationFragment;
import com.ralbenor.app.fragments.MyFragment;
import com.ralbenor.app.fragments.ServiceFragment;
import com.ralbenor.app.utils.StatusBarUtils;

/**
 * The app's main screen: a tab bar over the home, services, information and mine tabs. A tab is
 * added on its first visit and only shown after that.
 */
public class MainActivity extends AppCompatActivity {
    private final Fragment[] mTabs = {new HomeFragment(), new ServiceFragment(), new InformationFragment(), new MyFragment()};
    private static final String[] TAB_TAGS = {"tab_home", "tab_service", "tab_information", "tab_mine"};
    private Fragment mShown;

    /**
     * The name that the IM plug-in shows for a contact: the app opens chats with a member's phone
     * as both its id and its name.
     */
    public static String getNameById(String id) {
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mTabs.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[i]);
                if (restored != null) {
                    mTabs[i] = restored;
                    restore.hide(restored);
                }
            }
            restore.commit();
        }
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tab_home) {
                showTab(mTabs[0]);
            } else if (checkedId == R.id.tab_service) {
                showTab(mTabs[1]);
            } else if (checkedId == R.id.tab_information) {
                showTab(mTabs[2]);
            } else {
                showTab(mTabs[3]);
            }
        });
        tabs.check(R.id.tab_home);
    }

    /**
     * The mine tab's avatar dialog (DialogUtil.showUpLoadDialog) starts the camera and the album
     * from this activity: their pictures go on to the tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTabs[3].isAdded()) {
            mTabs[3].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The home tab asks for its permissions from this activity (HomeFragment.BAIDU_READ_PHONE_STATE):
     * the answer goes on to the tab.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mTabs[0].isAdded()) {
            mTabs[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showTab(Fragment tab) {
        // RadioGroup.check tells its listener twice.
        if (tab == mShown) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mShown != null) {
            transaction.hide(mShown);
        }
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.main_container, tab, TAB_TAGS[Arrays.asList(mTabs).indexOf(tab)]);
        }
        transaction.commit();
        mShown = tab;
    }
}
