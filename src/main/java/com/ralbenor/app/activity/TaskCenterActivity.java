/*
 * Shows a paged, server-filtered list of houses, narrowed by a side drawer of filter buttons, a
 * region dropdown, a sort dropdown and a search screen. Each control only writes its choice into a
 * String field on the activity. getTaskCenterList then sends all of those fields, plus the "city"
 * intent extra and the user id, to the service, and fills or extends the RecyclerView from the
 * reply. The page and isLoad fields decide whether a reply replaces the list or is appended to it,
 * so the paths that start a fresh query set page to 1 and isLoad to false before calling it.
 * Requests come from onCreate, the drawer's confirm button, the popup choices, the refresh layout
 * and a returned search, never from a drawer filter tap alone.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.AreaListAdapter;
import com.ralbenor.app.adapter.CityListAdapter;
import com.ralbenor.app.adapter.TaskCenterAdapter;
import com.ralbenor.app.model.request.TaskCenterRequestModel;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.model.response.SearchListResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.CommonPopupWindow;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Implements CommonPopupWindow.ViewInterface so the two dropdowns built in showAreaDownPop and
 * showSortDownPop can be wired in getChildView; the activity passes itself to each builder through
 * setViewOnclickListener, and getChildView tells the popups apart by layout id.
 */
public class TaskCenterActivity extends AppCompatActivity implements CommonPopupWindow.ViewInterface {

    private RecyclerView mRv_house_list;
    private DrawerLayout mDrawerLayout;
    /**
     * Empty-state view. After any first-page reply or failure, exactly one of this view and
     * mRv_house_list is visible; an empty or failed load-more leaves both as they were.
     */
    private LinearLayout mLl_no_list;
    private LinearLayout mLl_sort_house_list;
    private LinearLayout mLl_area_house_list;
    /**
     * The drawer's content panel, used as the argument to every openDrawer and closeDrawer call.
     * It is found later in onCreate than the other views, after the bar listeners that use it are
     * set.
     */
    private LinearLayout mLl_menu_house_list;
    /**
     * Pull-to-refresh container. Its listener drives refresh and paging, it is handed to every
     * ApiCallback, and each successful reply switches its load-more on or off.
     */
    private SmartRefreshLayout mSrl_house_list;

    /**
     * Each filter group below is a row of buttons where index 0 is the unlimited choice. The
     * group's setXButtonState method marks one button and writes its index as a string into the
     * group's field.
     */
    private Button mBtn_unlimited_type;
    private Button mBtn_whole_rent_type;
    private Button mBtn_joint_rent_type;

    private Button mBtn_unlimited_feature;
    private Button mBtn_short_rent_feature;
    private Button mBtn_special_price_feature;

    private Button mBtn_unlimited_price;
    private Button mBtn_price1;
    private Button mBtn_price2;
    private Button mBtn_price3;
    private Button mBtn_price4;
    private Button mBtn_price5;
    private Button mBtn_price6;

    private Button mBtn_unlimited_house_type;
    private Button mBtn_house_type1;
    private Button mBtn_house_type2;
    private Button mBtn_house_type3;
    private Button mBtn_house_type4;

    private Button mBtn_unlimited_house_bright_spot;
    private Button mBtn_house_bright_spot1;
    private Button mBtn_house_bright_spot2;
    private Button mBtn_house_bright_spot3;
    private Button mBtn_house_bright_spot4;

    private Button mBtn_unlimited_acreage;
    private Button mBtn_acreage1;
    private Button mBtn_acreage2;
    private Button mBtn_acreage3;
    private Button mBtn_acreage4;
    private Button mBtn_acreage5;
    private Button mBtn_acreage6;
    private Button mBtn_acreage7;

    private Button mBtn_unlimited_term;
    private Button mBtn_term1;
    private Button mBtn_term2;
    private Button mBtn_term3;

    /**
     * List adapter, built on the first page's list and kept for appends; a new one replaces it
     * whenever a reply arrives in replace mode. Stays null until the first non-empty reply.
     */
    private TaskCenterAdapter adapter;
    private CityListAdapter cityListAdapter;
    /**
     * Adapters for the region popup's two columns. areaListAdapter stays null until a city row is
     * clicked, since every path that builds it follows a city choice.
     */
    private AreaListAdapter areaListAdapter;

    /**
     * True while the filter drawer is open by this class's own calls; the bar taps read it to
     * close the drawer instead of opening a popup. It is written only next to the openDrawer and
     * closeDrawer calls in this class.
     */
    private boolean showDrawer = false;
    /**
     * 1-based page number, sent as a string. Load-more increments it before the request and onFail
     * steps it back; fresh queries reset it to 1. Example: pages 1 and 2 shown, load-more sends
     * "3", and a failed reply leaves it at 2.
     */
    private int page = 1;

    /**
     * Search text returned by SearchActivity. Null until a search returns, and kept through every
     * later filter, sort, region and refresh request, since only onActivityResult writes it.
     */
    private String contentStr = null;
    /**
     * Region sent to the service: the city name followed directly by the area name with no
     * separator, or "" when both are empty. Example: city "X" with area "Y" gives "XY"; city "X"
     * with no area gives "X". Null for the first request from onCreate.
     */
    private String regionStr = null;
    /**
     * Drawer filter values. All start null, so the first request sends null for each; a button tap
     * turns a field into "" for unlimited or into the button's index such as "1" or "2".
     */
    private String typeStr = null;
    private String featureStr = null;
    private String priceStr = null;
    private String houseTypeStr = null;
    private String lightSpotStr = null;
    private String acreageStr = null;
    /**
     * Sort choice from the sort popup: "" for the default row, "1" to "4" for the two price and
     * two acreage rows. The drawer's reset does not touch it.
     */
    private String sortStr = null;
    private String timeLimitStr = null;

    /**
     * Names of the chosen city and area, taken from cityListResponseModel. Empty or null in both
     * means no region choice, which makes regionStr "".
     */
    private String cityStr = null;
    private String areaStr = null;
    /**
     * Row positions of the chosen city and area, kept as strings with "" meaning none. The region
     * popup is rebuilt on each open, and these let it restore the highlighted labels and the area
     * column; cityIndex is parsed back to an int to find the city's area list.
     */
    private String cityIndex = "";
    private String areaIndex = "";
    /**
     * True when the latest request was a load-more. The reply handlers read it when the reply
     * arrives, not when the request was sent, to choose between appending and replacing and to
     * decide whether onFail steps page back.
     */
    private boolean isLoad = false;

    /**
     * cityPopupWindow holds the region layout popup_city_house_list and areaPopupWindow holds the
     * sort layout popup_area_house_list. Each is replaced by a freshly built window every time its
     * show method runs.
     */
    private CommonPopupWindow cityPopupWindow;
    private CommonPopupWindow areaPopupWindow;

    /**
     * City and area lists parsed from the "city_list" intent extra. When it is null the region
     * popup gets no city rows, so no city or area can be chosen.
     */
    private CityListResponseModel cityListResponseModel;
    /**
     * Backing list for the current adapter. In replace mode it is pointed at the reply's own list,
     * and later appends add to that same list object.
     */
    private List<SearchListResponseModel.HouseList> houseLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        StatusBarUtils.setLightMode(this);
        // These first windows give the bar listeners' isShowing checks an object before any
        // dropdown has been opened; showAreaDownPop and showSortDownPop swap in built windows.
        cityPopupWindow = new CommonPopupWindow(this);
        areaPopupWindow = new CommonPopupWindow(this);

        mRv_house_list = findViewById(R.id.rv_house_list);
        // The DrawerLayout; the panel it opens and closes is mLl_menu_house_list, found further
        // down.
        mDrawerLayout = findViewById(R.id.dl_house_list);
        mLl_no_list = findViewById(R.id.ll_no_list);
        mSrl_house_list = findViewById(R.id.srl_house_list);
        mLl_sort_house_list = findViewById(R.id.ll_sort_house_list);
        mLl_area_house_list = findViewById(R.id.ll_area_house_list);

        findViewById(R.id.ll_back_house_list).setOnClickListener(v -> {
            finish();
        });

        // The code below treats a null result as having no city list: every use of the model in
        // the region popup, apart from the paths reached only after a city row click, is guarded
        // by a null check.
        cityListResponseModel = (CityListResponseModel) GsonUtils.getClasss(getIntent().getStringExtra("city_list"), CityListResponseModel.class);

        // Locked closed so the drawer cannot be swiped open or shut by the user; only the screen
        // button opens it, in code, which keeps showDrawer in step with it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mSrl_house_list.setRefreshHeader(new ClassicsHeader(this));
        mSrl_house_list.setRefreshFooter(new ClassicsFooter(this));
        // Only onLoadMore and onRefresh do work; the remaining callbacks are required by
        // OnMultiPurposeListener and left empty.
        mSrl_house_list.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            // Pull-up at the end of the list fetches the next page with the current query and
            // appends it to the list already shown.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so the next page is asked for; onFail undoes this if
                // the reply fails.
                page++;

                // Region is rebuilt from the current city and area names: "" when both are empty,
                // otherwise their plain concatenation.
                if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                    regionStr = "";
                } else {
                    regionStr = cityStr + areaStr;
                }
                // Set before the call so onSuccess appends and onFail steps page back.
                isLoad = true;
                // Every filter field is sent as it stands, so the appended page uses the same
                // query as the pages already shown; the city name is read from the intent on each
                // request.
                getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                        featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
            }

            // Pull-down restarts at page 1 in replace mode with the current filters, sort, region
            // and search text; resetting isLoad first keeps the reply from being appended.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;

                if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                    regionStr = "";
                } else {
                    regionStr = cityStr + areaStr;
                }
                getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                        featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });

        // Region bar tap. If the drawer is open it only closes it. Otherwise it dismisses
        // areaPopupWindow when that reports showing, or calls showAreaDownPop, which builds and
        // shows cityPopupWindow.
        mLl_area_house_list.setOnClickListener(v -> {
            if (showDrawer) {
                // An open drawer takes priority: the tap closes it and clears showDrawer, and no
                // popup is touched.
                mDrawerLayout.closeDrawer(mLl_menu_house_list);
                showDrawer = false;
            } else {
                if (areaPopupWindow.isShowing()) {
                    areaPopupWindow.dismiss();
                } else {
                    showAreaDownPop(mLl_area_house_list);
                }
            }
        });

        // Sort bar tap. Closes an open drawer; otherwise dismisses cityPopupWindow when that
        // reports showing, or calls showSortDownPop, which builds and shows areaPopupWindow.
        mLl_sort_house_list.setOnClickListener(v -> {
            if (showDrawer) {
                mDrawerLayout.closeDrawer(mLl_menu_house_list);
                showDrawer = false;
            } else {
                if (cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                } else {
                    showSortDownPop(mLl_sort_house_list);
                }
            }
        });

        // Found only here, after the two bar listeners above that use it; they read the field when
        // tapped, by which time it is set.
        mLl_menu_house_list = findViewById(R.id.ll_menu_house_list);
        // Screen button: hides the soft keyboard through the drawer panel's window token, then
        // opens the locked drawer in code and records that in showDrawer.
        findViewById(R.id.ll_screen_house_list).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {// 如果开启
                imm.hideSoftInputFromWindow(mLl_menu_house_list.getWindowToken(), 0);
            }
            mDrawerLayout.openDrawer(mLl_menu_house_list);
            showDrawer = true;
        });

        // Search label: an open drawer is reset and closed first, then SearchActivity is started
        // with request code 0, the code onActivityResult checks for.
        findViewById(R.id.tv_house_list).setOnClickListener(v -> {
            if (showDrawer) {
                closeDrawerLayout(0);
            }

            Intent intent = new Intent(this, SearchActivity.class);
            // The "search" extra is "1"; the result comes back through onActivityResult.
            intent.putExtra("search", "1");
            startActivityForResult(intent, 0);
        });

        // Reset returns all seven drawer groups to unlimited but leaves the drawer open and sends
        // no request; the list changes only when the confirm button is pressed.
        findViewById(R.id.btn_reset_house_list).setOnClickListener(v -> {
            closeDrawerLayout(1);
        });

        // Confirm closes the drawer and runs a fresh page-1 query with whatever the drawer buttons
        // set, together with the current region, sort and search text.
        findViewById(R.id.btn_sure_house_list).setOnClickListener(v -> {
            if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                regionStr = "";
            } else {
                regionStr = cityStr + areaStr;
            }
            isLoad = false;
            page = 1;
            // Closing the drawer and clearing showDrawer here lets the next bar tap open its popup
            // instead of only closing the drawer.
            mDrawerLayout.closeDrawer(mLl_menu_house_list);
            showDrawer = false;
            getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                    featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
        });

        // Each button in a group passes its own index, 0 for unlimited, to the group's state
        // method; none of these taps sends a request.
        mBtn_unlimited_type = findViewById(R.id.btn_unlimited_type);
        mBtn_whole_rent_type = findViewById(R.id.btn_whole_rent_type);
        mBtn_joint_rent_type = findViewById(R.id.btn_joint_rent_type);
        mBtn_unlimited_type.setOnClickListener(v -> {
            setTypeButtonState(0);
        });
        mBtn_whole_rent_type.setOnClickListener(v -> {
            setTypeButtonState(1);
        });
        mBtn_joint_rent_type.setOnClickListener(v -> {
            setTypeButtonState(2);
        });

        mBtn_unlimited_feature = findViewById(R.id.btn_unlimited_feature);
        mBtn_short_rent_feature = findViewById(R.id.btn_short_rent_feature);
        mBtn_special_price_feature = findViewById(R.id.btn_special_price_feature);
        mBtn_unlimited_feature.setOnClickListener(v -> {
            setFeatureButtonState(0);
        });
        mBtn_short_rent_feature.setOnClickListener(v -> {
            setFeatureButtonState(1);
        });
        mBtn_special_price_feature.setOnClickListener(v -> {
            setFeatureButtonState(2);
        });

        // Price has seven buttons, indexes 0 to 6, matching the seven cases of
        // setPriceButtonState.
        mBtn_unlimited_price = findViewById(R.id.btn_unlimited_price);
        mBtn_price1 = findViewById(R.id.btn_price1);
        mBtn_price2 = findViewById(R.id.btn_price2);
        mBtn_price3 = findViewById(R.id.btn_price3);
        mBtn_price4 = findViewById(R.id.btn_price4);
        mBtn_price5 = findViewById(R.id.btn_price5);
        mBtn_price6 = findViewById(R.id.btn_price6);
        mBtn_unlimited_price.setOnClickListener(v -> {
            setPriceButtonState(0);
        });
        mBtn_price1.setOnClickListener(v -> {
            setPriceButtonState(1);
        });
        mBtn_price2.setOnClickListener(v -> {
            setPriceButtonState(2);
        });
        mBtn_price3.setOnClickListener(v -> {
            setPriceButtonState(3);
        });
        mBtn_price4.setOnClickListener(v -> {
            setPriceButtonState(4);
        });
        mBtn_price5.setOnClickListener(v -> {
            setPriceButtonState(5);
        });
        mBtn_price6.setOnClickListener(v -> {
            setPriceButtonState(6);
        });

        mBtn_unlimited_house_type = findViewById(R.id.btn_unlimited_house_type);
        mBtn_house_type1 = findViewById(R.id.btn_house_type1);
        mBtn_house_type2 = findViewById(R.id.btn_house_type2);
        mBtn_house_type3 = findViewById(R.id.btn_house_type3);
        mBtn_house_type4 = findViewById(R.id.btn_house_type4);
        mBtn_unlimited_house_type.setOnClickListener(v -> {
            setHouseTypeButtonState(0);
        });
        mBtn_house_type1.setOnClickListener(v -> {
            setHouseTypeButtonState(1);
        });
        mBtn_house_type2.setOnClickListener(v -> {
            setHouseTypeButtonState(2);
        });
        mBtn_house_type3.setOnClickListener(v -> {
            setHouseTypeButtonState(3);
        });
        mBtn_house_type4.setOnClickListener(v -> {
            setHouseTypeButtonState(4);
        });

        mBtn_unlimited_house_bright_spot = findViewById(R.id.btn_unlimited_house_bright_spot);
        mBtn_house_bright_spot1 = findViewById(R.id.btn_house_bright_spot1);
        mBtn_house_bright_spot2 = findViewById(R.id.btn_house_bright_spot2);
        mBtn_house_bright_spot3 = findViewById(R.id.btn_house_bright_spot3);
        mBtn_house_bright_spot4 = findViewById(R.id.btn_house_bright_spot4);
        mBtn_unlimited_house_bright_spot.setOnClickListener(v -> {
            setHouseBrightSpotButtonState(0);
        });
        mBtn_house_bright_spot1.setOnClickListener(v -> {
            setHouseBrightSpotButtonState(1);
        });
        mBtn_house_bright_spot2.setOnClickListener(v -> {
            setHouseBrightSpotButtonState(2);
        });
        mBtn_house_bright_spot3.setOnClickListener(v -> {
            setHouseBrightSpotButtonState(3);
        });
        mBtn_house_bright_spot4.setOnClickListener(v -> {
            setHouseBrightSpotButtonState(4);
        });

        // Acreage has eight buttons, indexes 0 to 7; the value is later sent in the request's area
        // slot.
        mBtn_unlimited_acreage = findViewById(R.id.btn_unlimited_acreage);
        mBtn_acreage1 = findViewById(R.id.btn_acreage1);
        mBtn_acreage2 = findViewById(R.id.btn_acreage2);
        mBtn_acreage3 = findViewById(R.id.btn_acreage3);
        mBtn_acreage4 = findViewById(R.id.btn_acreage4);
        mBtn_acreage5 = findViewById(R.id.btn_acreage5);
        mBtn_acreage6 = findViewById(R.id.btn_acreage6);
        mBtn_acreage7 = findViewById(R.id.btn_acreage7);
        mBtn_unlimited_acreage.setOnClickListener(v -> {
            setAcreageButtonState(0);
        });
        mBtn_acreage1.setOnClickListener(v -> {
            setAcreageButtonState(1);
        });
        mBtn_acreage2.setOnClickListener(v -> {
            setAcreageButtonState(2);
        });
        mBtn_acreage3.setOnClickListener(v -> {
            setAcreageButtonState(3);
        });
        mBtn_acreage4.setOnClickListener(v -> {
            setAcreageButtonState(4);
        });
        mBtn_acreage5.setOnClickListener(v -> {
            setAcreageButtonState(5);
        });
        mBtn_acreage6.setOnClickListener(v -> {
            setAcreageButtonState(6);
        });
        mBtn_acreage7.setOnClickListener(v -> {
            setAcreageButtonState(7);
        });

        mBtn_unlimited_term = findViewById(R.id.btn_unlimited_term);
        mBtn_term1 = findViewById(R.id.btn_term1);
        mBtn_term2 = findViewById(R.id.btn_term2);
        mBtn_term3 = findViewById(R.id.btn_term3);
        mBtn_unlimited_term.setOnClickListener(v -> {
            setTermButtonState(0);
        });
        mBtn_term1.setOnClickListener(v -> {
            setTermButtonState(1);
        });
        mBtn_term2.setOnClickListener(v -> {
            setTermButtonState(2);
        });
        mBtn_term3.setOnClickListener(v -> {
            setTermButtonState(3);
        });

        // Initial load: page 1 in replace mode with every filter, region, sort and search field
        // still null, since nothing has been chosen yet.
        getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
    }

    /**
     * Marks one of the three type buttons as chosen and stores its value in typeStr: index 0
     * stores "", 1 stores "1", 2 stores "2". Each case repaints all three buttons, so exactly one
     * looks selected afterwards whatever was selected before. Any other index changes nothing, and
     * no request is sent.
     */
    private void setTypeButtonState(int type) {
        switch (type) {
            case 0:
                // An empty string, not null, marks unlimited, so after any tap in this group the
                // field is never null again.
                typeStr = "";
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                // Example: tapping mBtn_whole_rent_type lands here; typeStr becomes "1" and only
                // that button keeps the true background and text_select color.
                typeStr = "1";
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                typeStr = "2";
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Same pattern for the three feature buttons and featureStr: 0 stores "", 1 and 2 store "1"
     * and "2". Example: setFeatureButtonState(1) leaves featureStr "1" and only
     * mBtn_short_rent_feature highlighted. Other indexes are ignored.
     */
    private void setFeatureButtonState(int type) {
        switch (type) {
            case 0:
                featureStr = "";
                mBtn_unlimited_feature.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_short_rent_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_special_price_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_feature.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_short_rent_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_special_price_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                featureStr = "1";
                mBtn_unlimited_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_short_rent_feature.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_special_price_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_short_rent_feature.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_special_price_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                featureStr = "2";
                mBtn_unlimited_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_short_rent_feature.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_special_price_feature.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_short_rent_feature.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_special_price_feature.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Seven-way version for price: index 0 stores "" and index n stores n as a string. Example:
     * setPriceButtonState(4) gives priceStr "4", mBtn_price4 the true background and text_select,
     * and the other six the false background and tab_unSelect. Indexes outside 0 to 6 change
     * nothing.
     */
    private void setPriceButtonState(int type) {
        switch (type) {
            case 0:
                // Unlimited is the only choice that leaves priceStr empty; every numbered button
                // sends its digit.
                priceStr = "";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                priceStr = "1";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                priceStr = "2";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 3:
                priceStr = "3";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 4:
                priceStr = "4";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 5:
                priceStr = "5";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_price6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 6:
                priceStr = "6";
                mBtn_unlimited_price.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_price6.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_price.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_price6.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Five-way version for house type, indexes 0 to 4, writing houseTypeStr. Example:
     * setHouseTypeButtonState(3) stores "3" and highlights only mBtn_house_type3; 0 stores "" and
     * highlights the unlimited button.
     */
    private void setHouseTypeButtonState(int type) {
        switch (type) {
            case 0:
                houseTypeStr = "";
                mBtn_unlimited_house_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_type1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_type.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_type1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                houseTypeStr = "1";
                mBtn_unlimited_house_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type1.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_type2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type1.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_type2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                houseTypeStr = "2";
                mBtn_unlimited_house_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type2.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_type3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type2.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_type3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 3:
                houseTypeStr = "3";
                mBtn_unlimited_house_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type3.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_type4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type3.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_type4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 4:
                houseTypeStr = "4";
                mBtn_unlimited_house_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_type4.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_house_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_type4.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Five-way version for the bright-spot buttons, indexes 0 to 4, writing lightSpotStr, which is
     * sent in the request's lightSpot slot. Example: index 2 stores "2" and highlights only
     * mBtn_house_bright_spot2.
     */
    private void setHouseBrightSpotButtonState(int type) {
        switch (type) {
            case 0:
                lightSpotStr = "";
                mBtn_unlimited_house_bright_spot.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_bright_spot1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_bright_spot.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_bright_spot1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                lightSpotStr = "1";
                mBtn_unlimited_house_bright_spot.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot1.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_bright_spot2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_bright_spot.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot1.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_bright_spot2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                lightSpotStr = "2";
                mBtn_unlimited_house_bright_spot.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot2.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_bright_spot3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_bright_spot.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot2.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_bright_spot3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 3:
                lightSpotStr = "3";
                mBtn_unlimited_house_bright_spot.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot3.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_house_bright_spot4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_house_bright_spot.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot3.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_house_bright_spot4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 4:
                lightSpotStr = "4";
                mBtn_unlimited_house_bright_spot.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_house_bright_spot4.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_house_bright_spot.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_house_bright_spot4.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Eight-way version for acreage, indexes 0 to 7, writing acreageStr. Example:
     * setAcreageButtonState(7) stores "7", gives mBtn_acreage7 the true background and
     * text_select, and greys the other seven. Indexes outside 0 to 7 are ignored.
     */
    private void setAcreageButtonState(int type) {
        switch (type) {
            case 0:
                acreageStr = "";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                acreageStr = "1";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                acreageStr = "2";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 3:
                acreageStr = "3";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 4:
                acreageStr = "4";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 5:
                acreageStr = "5";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 6:
                acreageStr = "6";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 7:
                acreageStr = "7";
                mBtn_unlimited_acreage.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage4.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage5.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage6.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_acreage7.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_acreage.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage4.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage5.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage6.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_acreage7.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Four-way version for term, indexes 0 to 3, writing timeLimitStr. Example: index 1 stores "1"
     * and highlights only mBtn_term1; 0 stores "" and highlights the unlimited button.
     */
    private void setTermButtonState(int type) {
        switch (type) {
            case 0:
                timeLimitStr = "";
                mBtn_unlimited_term.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_term1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_term.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_term1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 1:
                timeLimitStr = "1";
                mBtn_unlimited_term.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term1.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_term2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_term.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term1.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_term2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 2:
                timeLimitStr = "2";
                mBtn_unlimited_term.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term2.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_term3.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_term.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term2.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_term3.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            case 3:
                timeLimitStr = "3";
                mBtn_unlimited_term.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term1.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term2.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_term3.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_term.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_term3.setTextColor(getResources().getColor(R.color.text_select));
                break;
        }
    }

    /**
     * Resets all seven drawer groups to index 0, so each field becomes "" and each unlimited
     * button is highlighted. With type 0 it also closes the drawer and clears showDrawer; any
     * other type, as the reset button and onActivityResult pass 1, leaves the drawer as it is.
     * Sort, region and search text are kept, and nothing is requested.
     */
    private void closeDrawerLayout(int type) {
        setTypeButtonState(0);
        setFeatureButtonState(0);
        setPriceButtonState(0);
        setHouseTypeButtonState(0);
        setHouseBrightSpotButtonState(0);
        setAcreageButtonState(0);
        setTermButtonState(0);

        if (type == 0) {
            mDrawerLayout.closeDrawer(mLl_menu_house_list);
            showDrawer = false;
        }
    }

    /**
     * 下拉框
     */
    private void showAreaDownPop(View view) {
        // Builds the region dropdown from popup_city_house_list into cityPopupWindow and shows it
        // under the given view, returning early while cityPopupWindow is already showing. Because
        // the activity is the ViewInterface, getChildView wires the new view's rows from the saved
        // cityIndex and areaIndex on every open.
        if (cityPopupWindow != null && cityPopupWindow.isShowing()) return;
        cityPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_city_house_list)
                .setWidthAndHeight(-1, -2)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // On Android 7.0 (API 24) and later the height is set to 500 and the window is offset 2
        // below the anchor; earlier versions skip setHeight and use no offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int h = 500;
            cityPopupWindow.setHeight(h);
            cityPopupWindow.showAsDropDown(view, 0, 2);
        } else {
            cityPopupWindow.showAsDropDown(view, 0, 0);

        }
    }

    /**
     * Same pattern for the sort dropdown: popup_area_house_list goes into areaPopupWindow, the
     * builder is given height 500, and on API 24 and later setHeight(500) is applied again before
     * the drop-down with offset 2.
     */
    private void showSortDownPop(View view) {
        // Returns without rebuilding while the sort window is already showing.
        if (areaPopupWindow != null && areaPopupWindow.isShowing()) return;
        areaPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_area_house_list)
                .setWidthAndHeight(-1, 500)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int h = 500;
            areaPopupWindow.setHeight(h);
            areaPopupWindow.showAsDropDown(view, 0, 2);
        } else {
            areaPopupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Sends one list request built from the thirteen values in parameter order and handles the
     * reply asynchronously through enqueue. Callers pass the activity's fields, but the reply
     * handlers read the live page and isLoad fields, not these parameters. page here is the
     * 1-based page as a string.
     */
    private void getTaskCenterList(String houseSearch, String cityName, String region, String page, String type, String feature,
                                   String price, String houseType, String lightSpot, String area, String sort, String timeLimit, String memberId ) {
        // A new DialogUtil per call is handed to both the client factory and the callback, so each
        // request gets its own instance.
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // Values go to TaskCenterRequestModel in the same order as this method's parameters; the
        // acreage filter travels in the slot named area.
        Call<SearchListResponseModel> call = service.getTaskCenterList(new TaskCenterRequestModel(houseSearch, cityName, region,
                page, type, feature, price, houseType, lightSpot, area, sort, timeLimit, memberId));
        // mSrl_house_list and dialogUtil are also handed to ApiCallback; the two overrides below
        // only decide load-more and which of the list and empty-state views is shown.
        call.enqueue(new ApiCallback<SearchListResponseModel>(this, mSrl_house_list, dialogUtil) {
            @Override
            public void onSuccess(SearchListResponseModel res) {
                // The page parameter shadows the field, so TaskCenterActivity.this.page reads the
                // field, already advanced by a load-more. Load-more stays on while it is below
                // pageTotal: with pageTotal "3", pages 1 and 2 leave it on and page 3 turns it
                // off. pageTotal must parse as a decimal integer.
                mSrl_house_list.setEnableLoadMore(TaskCenterActivity.this.page < Integer.parseInt(res.pageTotal));
                // A null or empty houseList on a first page shows the empty-state view and hides
                // the list; an empty further page keeps the list already shown.
                if (res.houseList != null && res.houseList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_house_list.setVisibility(View.VISIBLE);
                    // Appending needs an existing adapter; a load-more reply with no adapter yet,
                    // as after an empty or failed first page, is shown as a new list instead.
                    if (isLoad && adapter != null) {
                        // Appends onto the list the adapter was built on, then notifies it of the
                        // whole change.
                        houseLists.addAll(res.houseList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // clear() empties the list object the field held, which the previous
                        // adapter was given; the field then takes the reply's own list, which the
                        // new adapter receives and later appends extend.
                        houseLists.clear();
                        houseLists = res.houseList;
                        adapter = new TaskCenterAdapter(TaskCenterActivity.this, houseLists);
                        // A new LinearLayoutManager is set along with each new adapter.
                        mRv_house_list.setLayoutManager(new LinearLayoutManager(TaskCenterActivity.this));
                        mRv_house_list.setAdapter(adapter);
                    }
                } else if (!isLoad) {
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_house_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps page back and keeps the shown list; any other failure
                // shows the empty-state view and hides the list. The filter fields are not changed.
                if (isLoad) {
                    TaskCenterActivity.this.page--;
                    return;
                }
                mLl_no_list.setVisibility(View.VISIBLE);
                mRv_house_list.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires whichever dropdown was just built, chosen by layout id: the region popup's city and
     * area columns or the sort popup's five rows. It first restores the look of the previous
     * choice from the saved index and sort fields, then sets listeners that update those fields.
     * Every choice except a city row then starts a page-1 replace query and dismisses the window;
     * a city row only opens its area column.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_city_house_list:
                TextView mTv_unlimited_area = view.findViewById(R.id.tv_unlimited_area);
                TextView mTv_unlimited_city = view.findViewById(R.id.tv_unlimited_city);
                // This local area column shadows the field of the same name, which is the bar in
                // the activity layout; inside this case the name means the popup's column.
                LinearLayout mLl_area_house_list = view.findViewById(R.id.ll_area_house_list);
                RecyclerView mRv_city_house_list = view.findViewById(R.id.rv_city_house_list);
                RecyclerView mRv_area_house_list = view.findViewById(R.id.rv_area_house_list);
                // Unlimited city clears both city and area, hides the area column, and rebuilds
                // the city list, when there is one, with no row marked. It then reloads page 1 in
                // replace mode; the region check that follows always yields "" here, since both
                // names were just cleared.
                mTv_unlimited_city.setOnClickListener(v -> {
                    cityIndex = "";
                    cityStr = "";
                    areaIndex = "";
                    areaStr = "";
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_select));
                    mLl_area_house_list.setVisibility(View.GONE);
                    if (cityListResponseModel != null) {
                        cityListAdapter = new CityListAdapter(this, cityListResponseModel.searchArea, cityIndex);
                        mRv_city_house_list.setAdapter(cityListAdapter);
                    }
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    // Dismissed right after the request is enqueued; the reply arrives later
                    // through getTaskCenterList's callback.
                    cityPopupWindow.dismiss();
                    // Gives the freshly built city rows the same click behaviour as the rows set
                    // up when the popup opened: a city click clears the area, highlights the city,
                    // opens its area column and waits for an area choice before any request.
                    if (cityListResponseModel != null) {
                        cityListAdapter.setOnItemClickListener((view1, position) -> {
                            // The area choice is cleared on every city change, so a later region
                            // never pairs the new city with the previous city's area.
                            areaIndex = "";
                            areaStr = "";
                            mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                            // Both the city name and its row position are kept: the name for
                            // regionStr, the position for restoring the popup and finding the area
                            // list.
                            cityStr = cityListResponseModel.searchArea.get(position).name;
                            cityIndex = String.valueOf(position);
                            mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                            mLl_area_house_list.setVisibility(View.VISIBLE);
                            mRv_area_house_list.setLayoutManager(new LinearLayoutManager(this));
                            // The area adapter receives the just-cleared areaIndex, the same ""
                            // that leaves the unlimited area label in the selected color.
                            areaListAdapter = new AreaListAdapter(this, cityListResponseModel.searchArea.get(position).list, areaIndex);
                            mRv_area_house_list.setAdapter(areaListAdapter);
                            areaListAdapter.setOnItemClickListener((view2, position1) -> {
                                // The city position is captured from the enclosing click, so this
                                // lookup uses the row that opened the column. Example: city row 2,
                                // then area row 0, gives areaStr from
                                // searchArea.get(2).list.get(0), areaIndex "0", and regionStr
                                // equal to the city name followed by that area name.
                                areaStr = cityListResponseModel.searchArea.get(position).list.get(position1).name;
                                areaIndex = String.valueOf(position1);
                                mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                                if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                                    regionStr = "";
                                } else {
                                    regionStr = cityStr + areaStr;
                                }
                                isLoad = false;
                                page = 1;
                                getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                                        featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                                cityPopupWindow.dismiss();
                            });
                        });
                    }
                });
                // Unlimited area keeps the city and drops the area, then reloads page 1 in replace
                // mode with regionStr equal to cityStr plus the empty area, which is just the city
                // name once a city is chosen. It expects areaListAdapter and a numeric cityIndex
                // from an earlier city choice, and after dismissing it rebuilds that city's area
                // rows with no row saved.
                mTv_unlimited_area.setOnClickListener(v -> {
                    areaIndex = "";
                    areaStr = "";
                    areaListAdapter.notifyDataSetChanged();
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                    regionStr = cityStr + areaStr;
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    cityPopupWindow.dismiss();
                    // This handler and the one in the restore block below find the city by parsing
                    // cityIndex at click time, where the other two area handlers use the captured
                    // position; changes to area click handling have to be made in all four copies.
                    areaListAdapter = new AreaListAdapter(this, cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list, areaIndex);
                    mRv_area_house_list.setAdapter(areaListAdapter);
                    areaListAdapter.setOnItemClickListener((view2, position1) -> {
                        areaStr = cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list.get(position1).name;
                        areaIndex = String.valueOf(position1);
                        mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                        if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                            regionStr = "";
                        } else {
                            regionStr = cityStr + areaStr;
                        }
                        isLoad = false;
                        page = 1;
                        getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                                featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                        cityPopupWindow.dismiss();
                    });
                });
                // Reopening after a city was chosen. cityIndex is set non-empty only by a city row
                // click, and those rows exist only when cityListResponseModel is non-null, so the
                // model is read here without a check. The area column is shown for that city with
                // the saved areaIndex passed on.
                if (!TextUtils.isEmpty(cityIndex)) {
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mLl_area_house_list.setVisibility(View.VISIBLE);
                    mRv_area_house_list.setLayoutManager(new LinearLayoutManager(this));
                    areaListAdapter = new AreaListAdapter(this, cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list, areaIndex);
                    mRv_area_house_list.setAdapter(areaListAdapter);
                    areaListAdapter.setOnItemClickListener((view2, position) -> {
                        areaStr = cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list.get(position).name;
                        areaIndex = String.valueOf(position);
                        mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                        if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                            regionStr = "";
                        } else {
                            regionStr = cityStr + areaStr;
                        }
                        isLoad = false;
                        page = 1;
                        getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                                featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                        cityPopupWindow.dismiss();
                    });
                } else {
                    // No city saved: the unlimited city label takes the selected color and the
                    // area column is left as the layout sets it.
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_select));
                }
                // The unlimited area label shows the selected color exactly when no area row is
                // saved.
                if (!TextUtils.isEmpty(areaIndex)) {
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else {
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                }
                // The city list always gets a layout manager, but rows and their click handling
                // are added only when a city model exists; cityIndex is passed so the adapter
                // receives the saved choice.
                mRv_city_house_list.setLayoutManager(new LinearLayoutManager(this));
                if (cityListResponseModel != null) {
                    cityListAdapter = new CityListAdapter(this, cityListResponseModel.searchArea, cityIndex);
                    mRv_city_house_list.setAdapter(cityListAdapter);
                    // Same city-click behaviour as the copy inside the unlimited city handler,
                    // kept separately for the rows built when the popup opens.
                    cityListAdapter.setOnItemClickListener((view1, position) -> {
                        areaIndex = "";
                        areaStr = "";
                        mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                        cityIndex = String.valueOf(position);
                        cityStr = cityListResponseModel.searchArea.get(position).name;
                        mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                        mLl_area_house_list.setVisibility(View.VISIBLE);
                        mRv_area_house_list.setLayoutManager(new LinearLayoutManager(this));
                        areaListAdapter = new AreaListAdapter(this, cityListResponseModel.searchArea.get(position).list, areaIndex);
                        mRv_area_house_list.setAdapter(areaListAdapter);
                        areaListAdapter.setOnItemClickListener((view2, position1) -> {
                            areaStr = cityListResponseModel.searchArea.get(position).list.get(position1).name;
                            areaIndex = String.valueOf(position1);
                            mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                            if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                                regionStr = "";
                            } else {
                                regionStr = cityStr + areaStr;
                            }
                            isLoad = false;
                            page = 1;
                            getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                                    featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                            cityPopupWindow.dismiss();
                        });
                    });
                }
                break;
            // Sort rows and their codes: default stores "", the two price rows "1" and "2", the
            // two acreage rows "3" and "4".
            case R.layout.popup_area_house_list:
                TextView mTv_default_sort = view.findViewById(R.id.tv_default_sort);
                TextView mTv_price_sort1 = view.findViewById(R.id.tv_price_sort1);
                TextView mTv_price_sort2 = view.findViewById(R.id.tv_price_sort2);
                TextView mTv_acreage_sort1 = view.findViewById(R.id.tv_acreage_sort1);
                TextView mTv_acreage_sort2 = view.findViewById(R.id.tv_acreage_sort2);
                // Restores the highlight from sortStr. Null counts as empty through
                // TextUtils.isEmpty, so before any choice the default row is highlighted; a value
                // other than "" and "1" to "4" leaves the layout's colors.
                if (TextUtils.isEmpty(sortStr)) {
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else if (sortStr.equals("1")) {
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else if (sortStr.equals("2")) {
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else if (sortStr.equals("3")) {
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else if (sortStr.equals("4")) {
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_select));
                }

                // Each sort row stores its code, recolors all five rows, rebuilds the region from
                // the current city and area, runs a page-1 replace query with every other field
                // unchanged and closes the sort window. Example: the second price row sets sortStr
                // "2" and sends page "1".
                mTv_default_sort.setOnClickListener(v -> {
                    sortStr = "";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    areaPopupWindow.dismiss();
                });
                mTv_price_sort1.setOnClickListener(v -> {
                    sortStr = "1";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    areaPopupWindow.dismiss();
                });
                mTv_price_sort2.setOnClickListener(v -> {
                    sortStr = "2";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    areaPopupWindow.dismiss();
                });
                // The acreage rows store "3" and "4" and, like the price rows, keep the drawer
                // filters, region and search text as they are.
                mTv_acreage_sort1.setOnClickListener(v -> {
                    sortStr = "3";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));

                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    areaPopupWindow.dismiss();
                });
                mTv_acreage_sort2.setOnClickListener(v -> {
                    sortStr = "4";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_select));

                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                            featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
                    areaPopupWindow.dismiss();
                });
                break;
        }
    }

    /**
     * Acts only on request code 0 with result code 1, the reply from the search screen carrying
     * "search_content"; data must be non-null for that pair. The new search text replaces
     * contentStr and every other query field becomes "", so a search starts from no filters, no
     * sort and no region.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 0 && resultCode == 1) {
            contentStr = data.getStringExtra("search_content");
            // Clearing the saved indexes below also means the next region popup opens with no city
            // highlighted and no area column restored.
            regionStr = "";
            page = 1;
            isLoad = false;
            typeStr = "";
            featureStr = "";
            priceStr = "";
            houseTypeStr = "";
            lightSpotStr = "";
            acreageStr = "";
            sortStr = "";
            timeLimitStr = "";

            cityIndex = "";
            cityStr = "";
            areaIndex = "";
            areaStr = "";

            // Resets the drawer buttons without closing the drawer; the fields are already "", so
            // only the button highlights change.
            closeDrawerLayout(1);
            // Page 1 in replace mode with the new search text and everything else empty; the
            // "city" intent extra is still sent as the city name.
            getTaskCenterList(contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page), typeStr,
                    featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr, Constants.getUserId(TaskCenterActivity.this));
        }
        // Reached for every request and result code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
