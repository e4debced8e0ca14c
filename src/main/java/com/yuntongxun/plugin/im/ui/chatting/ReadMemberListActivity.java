/*
 * Shows the members who have and have not read a message, as two pager tabs: position 0 lists
 * unread receipts and position 1 lists read ones. Each tab is a ReadMemberListFragment built with
 * arguments that carry the message id, its tab position, an empty-view icon and the receipt type
 * name. When a fragment loads rows, it calls onUpdateTabViewTitle on this activity with the
 * running row count, and the tab text is then replaced with a counted title. The message id comes
 * from the "msg" parcelable extra of the launching intent.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;

import java.util.HashMap;

public class ReadMemberListActivity extends ECSuperActivity implements View.OnClickListener, ReadMemberListFragment.IUpdateTabViewTitle {
    private static final String TAG = LogUtil.getLogUtilsTag(ReadMemberListActivity.class);
    private ViewPager mCustomViewPager;
    private TabLayout mTabLayout;
    private ReadListPagerAdapter mReadListPagerAdapter;
    /**
     * Tab titles in pager order, which must match getTabView's position-to-type mapping: index 0
     * is the unread tab and index 1 is the read tab.
     */
    private String[] mTitles = new String[]{"未读", "已读"};
    /**
     * Stays null if the intent carries no "msg" extra; fragments copy whatever value it holds at
     * the moment getTabView creates them.
     */
    private String msgId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the top bar's click listener, so the back button arrives in
        // onClick as btn_left.
        getTopBarView().setTopBarToStatus(1,
                R.drawable.ytx_topbar_back_bt, -1, R.string.msg_read_members, this);
        initView();
        ECMessage msg = getIntent().getParcelableExtra("msg");
        if (msg != null) {
            msgId = msg.getMsgId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_layout_read_members;
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mCustomViewPager = (ViewPager) findViewById(R.id.contact_detail_pager);
        // A limit of 1 keeps the neighbouring page alive, so with two tabs both fragments stay
        // loaded and both can report their counts.
        mCustomViewPager.setOffscreenPageLimit(1);
        mReadListPagerAdapter = new ReadListPagerAdapter(this, mCustomViewPager, mTitles);
        mCustomViewPager.setAdapter(mReadListPagerAdapter);
        mTabLayout.setupWithViewPager(mCustomViewPager);
        mTabLayout.setTabsFromPagerAdapter(mReadListPagerAdapter);
        // Tab taps select the matching pager page.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mCustomViewPager));
    }

    @Override
    public void onUpdateTabViewTitle(int pos, int count) {
        // Guards against a position with no tab, so a report for an index beyond the tab count is
        // ignored.
        if (pos < mTabLayout.getTabCount()) {
            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
            if (tab != null) {
                // Position 0 gets the unread-count string and position 1 the read-count string;
                // for example, pos 1 with count 5 formats msg_read_count with 5. Any other
                // position leaves the text unchanged.
                if (pos == 0) {
                    tab.setText(getString(R.string.msg_unread_count, count));
                } else if (pos == 1) {
                    tab.setText(getString(R.string.msg_read_count, count));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the top bar's left button is handled; it closes the keyboard before finishing the
        // screen.
        if (viewId == R.id.btn_left) {
            hideSoftKeyboard();
            finish();
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    /**
     * Supplies one ReadMemberListFragment per title and caches each by position, so repeated
     * getItem calls for a position return the same instance instead of building a new one.
     */
    private class ReadListPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentActivity context;
        private String[] titles = new String[0];
        private final ViewPager mViewPager;
        private final HashMap<Integer, Fragment> mTabViewCache = new HashMap<Integer, Fragment>();

        public ReadListPagerAdapter(FragmentActivity fActivity, ViewPager pager, String[] array) {
            super(fActivity.getSupportFragmentManager());
            this.context = fActivity;
            mViewPager = pager;
            // The adapter attaches itself to the pager here, before the caller also sets it.
            mViewPager.setAdapter(this);
            this.titles = array;
        }

        @Override
        public int getCount() {
            // The number of pages equals the number of titles, which bounds the positions passed
            // to getItem and getPageTitle.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        private Fragment getTabView(final int position) {
            Fragment fragment;
            if (mTabViewCache.containsKey(position)) {
                fragment = mTabViewCache.get(position);
            } else {
                ReadMemberListFragment mFragment = new ReadMemberListFragment();
                Bundle bundle = new Bundle();
                // Position 0 maps to the unread icon and the UNREAD type; every other position
                // maps to READ. For example, position 1 gets icon_readlist_emptyview and "READ".
                bundle.putInt("emptyIcon", position == 0 ? R.drawable.icon_unreadlist_emptyview : R.drawable.icon_readlist_emptyview);
                bundle.putInt("position", position);
                bundle.putString("msgId", msgId);
                bundle.putString("type", position == 0 ? GetMessageReceiptRequest.TYPE.UNREAD.name() : GetMessageReceiptRequest.TYPE.READ.name());
                mFragment.setArguments(bundle);
                fragment = mFragment;
                // Caching the fragment means its arguments are fixed when it is first created,
                // including the msgId value at that moment.
                mTabViewCache.put(position, mFragment);
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
