/*
 * Shows a paged list of rental houses and lets the user narrow it with a sort popup, a
 * city-and-area popup and a side drawer of seven single-choice filter groups. The "enter" intent
 * extra picks the data source once in onCreate: mode "3" asks for hot-region results through
 * getHotRegionList, and the other handled modes go through getSearchList with a recommend flag and
 * optional search text. Every filter is a shared String field where null means unlimited. The
 * refresh, load-more, confirm and sort paths rebuild regionStr from cityStr and areaStr, set page
 * and isLoad, then pass the whole set to one of the two request methods. Their success handlers
 * replace the list or append a page to it, and keep load-more enabled while page is below the
 * reply's pageTotal.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.AreaListAdapter;
import com.ralbenor.app.adapter.CityListAdapter;
import com.ralbenor.app.adapter.HouseListAdapter;
import com.ralbenor.app.model.request.HotRegionRequestModel;
import com.ralbenor.app.model.request.SearchListRequestModel;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.model.response.SearchListResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.CommonPopupWindow;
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

public class HouseListActivity extends AppCompatActivity implements CommonPopupWindow.ViewInterface {


    /**
     * Result list. It is shown whenever a reply carries at least one house, and it trades
     * visibility with mLl_no_list.
     */
    private RecyclerView mRv_house_list;
    private DrawerLayout mDrawerLayout;
    /**
     * No-result view. It is shown only when a first-page reply (isLoad false) has a null or empty
     * house list.
     */
    private LinearLayout mLl_no_list;
    /**
     * Drives pull-to-refresh and load-more. Every successful reply turns load-more on or off by
     * comparing page with the reply's pageTotal.
     */
    private SmartRefreshLayout mSrl_house_list;
    /**
     * Sort bar. A tap opens the popup_area_house_list layout through showSortDownPop, unless the
     * drawer is open; then the tap only closes the drawer.
     */
    private LinearLayout mLl_sort_house_list;
    /**
     * City and area bar. A tap opens the popup_city_house_list layout through showAreaDownPop. It
     * is hidden in entry mode "3", so the city popup cannot be reached in that mode.
     */
    private LinearLayout mLl_area_house_list;
    /**
     * It starts as a plain instance so the click handlers can call isShowing() before any popup is
     * built. showSortDownPop replaces it with the popup_area_house_list (sort) popup.
     */
    private CommonPopupWindow areaPopupWindow;
    /**
     * It starts as a plain instance and is replaced in showAreaDownPop by the
     * popup_city_house_list popup, which holds the city and area columns.
     */
    private CommonPopupWindow cityPopupWindow;
    /**
     * Retrofit-style service built in onCreate with dialogUtil. Both getSearchList and
     * getHotRegionList create their Call objects from it.
     */
    private Service mService;
    private DialogUtil dialogUtil;
    private CityListAdapter cityListAdapter;
    /**
     * City tree parsed from the "city_list" extra. searchArea holds the cities, each with a name
     * and a list of areas, and positions in these lists become cityIndex and areaIndex.
     */
    private CityListResponseModel cityListResponseModel;
    private AreaListAdapter areaListAdapter;
    /**
     * Set to true only when the screen button opens the drawer, and set back to false wherever the
     * code closes it. While it is true, taps on the sort and area bars close the drawer and open
     * nothing.
     */
    private boolean showDrawer = false;
    /**
     * One-based page of the latest request. onLoadMore adds one before sending, and every refresh,
     * confirm, sort, region or new-search path sets it back to 1.
     */
    private int page = 1;
    /**
     * Free-text query. It stays null unless entry mode "1" supplies the "content" extra or
     * SearchActivity returns "search_content".
     */
    private String contentStr = null;
    /**
     * Region sent with each request: cityStr followed directly by areaStr, with no separator. It
     * starts as "" for the first request. Later it becomes null on the refresh, load-more, confirm
     * and sort paths when both parts are empty, and "" on the city-popup paths.
     */
    private String regionStr = "";
    /**
     * Set in onCreate: "" for modes "0" and "1", "0" for mode "2". It stays null in mode "3",
     * where only getHotRegionList is used on the list paths.
     */
    private String recommend;
    /**
     * Filter values sent with every request. Each is null for unlimited or a digit string set by
     * its set*ButtonState method when a drawer button is tapped.
     */
    private String typeStr = null;
    private String featureStr = null;
    private String priceStr = null;
    private String houseTypeStr = null;
    private String lightSpotStr = null;
    private String acreageStr = null;
    /**
     * Sort order from the sort popup: null for the default entry, "1" and "2" for the two price
     * entries, "3" and "4" for the two acreage entries.
     */
    private String sortStr = null;
    private String timeLimitStr = null;

    /**
     * Name of the picked city from searchArea. It is "" or null when no city is picked, and it is
     * the first half of regionStr.
     */
    private String cityStr = null;
    /**
     * Name of the picked area within the picked city. It is the second half of regionStr and is
     * cleared whenever a different city is tapped.
     */
    private String areaStr = null;
    /**
     * Position of the picked city in searchArea, kept as a String; "" means none. The city popup
     * passes it to CityListAdapter for highlighting and parses it with Integer.parseInt to reload
     * the area column.
     */
    private String cityIndex = "";
    /**
     * Position of the picked area in the current city's list, kept as a String; "" means none. It
     * is passed to AreaListAdapter and decides the colour of the unlimited-area entry when the
     * popup is rebuilt.
     */
    private String areaIndex = "";
    /**
     * Drawer panel. It is the view passed to openDrawer and closeDrawer, and its window token is
     * used to hide the keyboard.
     */
    private LinearLayout mLl_menu_house_list;
    /**
     * Drawer filter buttons, grouped by filter. Each group has an unlimited button at index 0 and
     * numbered options after it. Each set*ButtonState method paints one button of its group with
     * the selected background and colour and the rest with the unselected ones.
     */
    private Button mBtn_unlimited_type;
    private Button mBtn_whole_rent_type;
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
    private Button mBtn_joint_rent_type;
    /**
     * True only for a request started by onLoadMore. The reply handlers then append instead of
     * replacing, leave the no-result view alone on an empty page, and step page back on failure.
     */
    private boolean isLoad = false;
    /**
     * Null until the first non-empty reply. A new one is built for every non-append reply, and an
     * append happens only when this is not null.
     */
    private HouseListAdapter houseListAdapter;
    /**
     * The list handed to the adapter when it was built. A replacing reply sets this field to the
     * reply's own list, and load-more then adds the next page to that same list object.
     */
    private List<SearchListResponseModel.HouseList> houseLists = new ArrayList<>();

    /**
     * Builds the service, binds the views and starts the first request from the entry mode. Then
     * it wires pull-to-refresh, the two popup bars, the drawer and every filter button. All later
     * requests read the launch intent's "enter", "city" and "area_id" extras again rather than
     * keeping copies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        //设置全面屏顶部字体变黑
        StatusBarUtils.setLightMode(this);

        // Created before the service because ApiClientFactory.Build takes it, and every
        // ApiCallback below is handed the same instance.
        dialogUtil = new DialogUtil(HouseListActivity.this);
        mService = ApiClientFactory.Build(HouseListActivity.this, Service.class, dialogUtil);
        // Placeholders only. The first real popups are created by the Builder in showAreaDownPop
        // and showSortDownPop, which overwrite these fields.
        cityPopupWindow = new CommonPopupWindow(this);
        areaPopupWindow = new CommonPopupWindow(this);
        mRv_house_list = (RecyclerView) findViewById(R.id.rv_house_list);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_house_list);
        mLl_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        mSrl_house_list = (SmartRefreshLayout) findViewById(R.id.srl_house_list);
        mLl_sort_house_list = (LinearLayout) findViewById(R.id.ll_sort_house_list);
        mLl_area_house_list = (LinearLayout) findViewById(R.id.ll_area_house_list);
        // Divider next to the area bar. It is hidden and shown together with the bar so that mode
        // "3" leaves no gap.
        View view_area = findViewById(R.id.view_area);


        // The "enter" extra is required here, because switching on a null String throws
        // NullPointerException. It must be one of "0" to "3" for any list to load.
        switch (getIntent().getStringExtra("enter")) {
            // Plain listing: no text, recommend "", the area bar visible, and the first page
            // requested with every filter unset.
            case "0":
                recommend = "";
                mLl_area_house_list.setVisibility(View.VISIBLE);
                view_area.setVisibility(View.VISIBLE);
                // First request: page is 1, regionStr is "" and all filter fields are still null,
                // so only the launch city narrows the result.
                getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                break;
            //文字搜索
            case "1":
                // Only this mode seeds contentStr from the launch intent; the later search-box
                // flow replaces it through onActivityResult.
                contentStr = getIntent().getStringExtra("content");
                recommend = "";
                mLl_area_house_list.setVisibility(View.VISIBLE);
                view_area.setVisibility(View.VISIBLE);
                getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                break;
            case "2":
                // Same as mode "0" except that recommend is "0". That value is then reused by
                // every later getSearchList call in this screen.
                recommend = "0";
                mLl_area_house_list.setVisibility(View.VISIBLE);
                view_area.setVisibility(View.VISIBLE);
                getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                break;
            //热门区域
            case "3":
                // Hot-region mode hides the city and area bar, so cityStr and areaStr stay empty
                // and regionStr stays unset on every later request.
                mLl_area_house_list.setVisibility(View.GONE);
                view_area.setVisibility(View.GONE);
                // Sends the launch "area_id" as the hot-region id together with the launch city.
                // recommend and contentStr are never used in this mode.
                getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                break;
            // Any other value loads nothing. The later refresh and confirm paths would then go
            // through getSearchList with a null recommend.
            default:
                break;
        }

        // Ends the screen without returning a result.
        findViewById(R.id.ll_back_house_list).setOnClickListener(view -> HouseListActivity.this.finish());
        // If parsing gives null, the region popup in getChildView shows no cities.
        cityListResponseModel = (CityListResponseModel) GsonUtils.getClasss(getIntent().getStringExtra("city_list"), CityListResponseModel.class);
        // Locked closed: a swipe cannot open the drawer, so the screen button's openDrawer call is
        // the only way in.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Classic header and footer give the pull-to-refresh and load-more gestures their visible
        // indicators.
        mSrl_house_list.setRefreshHeader(new ClassicsHeader(this));
        mSrl_house_list.setRefreshFooter(new ClassicsFooter(this));
        // The library interface requires every callback; only onLoadMore and onRefresh do anything
        // here, and the rest are left empty.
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

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            // Asks for the next page with the current filters, in append mode.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before sending. For example, after page 1 the request asks for "2".
                // If the call fails, onFail steps it back to 1, so the next pull asks for 2 again.
                page = page + 1;
                // With no city and no area picked, region is sent as null. For example, cityStr
                // "North" and areaStr "" give "North".
                if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                    regionStr = null;
                } else {
                    regionStr = cityStr + areaStr;
                }
                // Set before the call so that the reply handler appends the page instead of
                // replacing the list.
                isLoad = true;
                // Mode "3" pages the hot-region list and every other mode pages the search. The
                // mode is read from the launch intent on each pull.
                if (getIntent().getStringExtra("enter").equals("3")) {
                    getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                } else {
                    getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                }
            }

            // Reloads page 1 with the current filters in replace mode. The reply rebuilds the
            // adapter and can show the no-result view.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Cleared so that a pull after some load-mores replaces the list instead of
                // appending to it.
                isLoad = false;

                // A refresh with nothing picked sends null, not the "" used by the very first
                // request.
                if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                    regionStr = null;
                } else {
                    regionStr = cityStr + areaStr;
                }
                if (getIntent().getStringExtra("enter").equals("3")) {
                    getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                } else {
                    getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                }

            }
        });

        // The drawer takes priority: if it is open, the tap only closes it. Otherwise the tap
        // dismisses areaPopupWindow when that is showing, or opens the city popup.
        mLl_area_house_list.setOnClickListener(view -> {
            if (showDrawer) {
                mDrawerLayout.closeDrawer(mLl_menu_house_list);
                showDrawer = false;
            } else {
                if (areaPopupWindow.isShowing()) {
                    areaPopupWindow.dismiss();
                } else {
                    // showAreaDownPop does nothing while cityPopupWindow is already showing, so
                    // repeated taps cannot stack two copies.
                    showAreaDownPop(mLl_area_house_list);
                }
            }
        });

        // Mirrors the area bar. The drawer closes first; otherwise the tap toggles between
        // dismissing cityPopupWindow and opening the sort popup.
        mLl_sort_house_list.setOnClickListener(view -> {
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

        // Looked up after the bar listeners are set. That is enough, because those listeners read
        // it only when tapped, which happens after onCreate returns.
        mLl_menu_house_list = (LinearLayout) findViewById(R.id.ll_menu_house_list);

        // Opens the filter drawer. It first hides the soft keyboard, using the drawer's window
        // token.
        findViewById(R.id.ll_screen_house_list).setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // isActive() is checked so the hide call runs only while the input method reports it
            // is active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mLl_menu_house_list.getWindowToken(), 0);
            }
            mDrawerLayout.openDrawer(mLl_menu_house_list);
            // Recorded so that the next tap on the sort or area bar closes the drawer instead of
            // opening a popup.
            showDrawer = true;
        });

        // Opens the search screen. Any open drawer is closed and its filters are reset first,
        // because a returned query starts a fresh search with every filter unset.
        findViewById(R.id.tv_house_list).setOnClickListener(view -> {
            if (showDrawer) {
                closeDrawerLayout(0);
            }
            Intent intent = new Intent(HouseListActivity.this, SearchActivity.class);
            intent.putExtra("search", "1");
            // Request code 0 is the one onActivityResult accepts. SearchActivity must answer with
            // result code 1 and a "search_content" extra.
            startActivityForResult(intent, 0);
        });

        findViewById(R.id.btn_reset_house_list).setOnClickListener(view -> {
            // Type 1 resets every group to unlimited but keeps the drawer open and sends nothing.
            // The cleared values take effect on the next confirm, refresh or sort.
            closeDrawerLayout(1);
        });

        // Confirm: applies the drawer's current filters by requesting page 1 in replace mode, then
        // closes the drawer.
        findViewById(R.id.btn_sure_house_list).setOnClickListener(view -> {
            // The same null-or-concatenation rule as in refresh. For example, cityStr "North" and
            // areaStr "Lake" give "NorthLake".
            if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                regionStr = null;
            } else {
                regionStr = cityStr + areaStr;
            }
            isLoad = false;
            page = 1;
            // Mode "3" re-queries the hot region and the other modes re-query the search, both
            // with every filter field read at this moment.
            if (getIntent().getStringExtra("enter").equals("3")) {

                getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
            } else {
                getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
            }
            // The drawer is closed after the request is queued, so the reply can arrive while it
            // slides shut.
            mDrawerLayout.closeDrawer(mLl_menu_house_list);
            showDrawer = false;

        });

        // Type group: three buttons mapped to indexes 0 to 2. A tap only records the choice;
        // nothing is sent until a request path reads typeStr.
        mBtn_unlimited_type = (Button) findViewById(R.id.btn_unlimited_type);
        mBtn_whole_rent_type = (Button) findViewById(R.id.btn_whole_rent_type);
        mBtn_joint_rent_type = (Button) findViewById(R.id.btn_joint_rent_type);
        mBtn_unlimited_type.setOnClickListener(view -> {
            setTypeButtonState(0);
        });
        mBtn_whole_rent_type.setOnClickListener(view -> {
            setTypeButtonState(1);
        });
        mBtn_joint_rent_type.setOnClickListener(view -> {
            setTypeButtonState(2);
        });

        // Feature group: three buttons mapped to indexes 0 to 2 of setFeatureButtonState.
        mBtn_unlimited_feature = (Button) findViewById(R.id.btn_unlimited_feature);
        mBtn_short_rent_feature = (Button) findViewById(R.id.btn_short_rent_feature);
        mBtn_special_price_feature = (Button) findViewById(R.id.btn_special_price_feature);
        mBtn_unlimited_feature.setOnClickListener(view -> {
            setFeatureButtonState(0);
        });
        mBtn_short_rent_feature.setOnClickListener(view -> {
            setFeatureButtonState(1);
        });
        mBtn_special_price_feature.setOnClickListener(view -> {
            setFeatureButtonState(2);
        });

        // Price group: seven buttons, the unlimited one at index 0 and the priced ones at 1 to 6.
        mBtn_unlimited_price = (Button) findViewById(R.id.btn_unlimited_price);
        mBtn_price1 = (Button) findViewById(R.id.btn_price1);
        mBtn_price2 = (Button) findViewById(R.id.btn_price2);
        mBtn_price3 = (Button) findViewById(R.id.btn_price3);
        mBtn_price4 = (Button) findViewById(R.id.btn_price4);
        mBtn_price5 = (Button) findViewById(R.id.btn_price5);
        mBtn_price6 = (Button) findViewById(R.id.btn_price6);
        mBtn_unlimited_price.setOnClickListener(view -> {
            setPriceButtonState(0);
        });
        mBtn_price1.setOnClickListener(view -> {
            setPriceButtonState(1);
        });
        mBtn_price2.setOnClickListener(view -> {
            setPriceButtonState(2);
        });
        mBtn_price3.setOnClickListener(view -> {
            setPriceButtonState(3);
        });
        mBtn_price4.setOnClickListener(view -> {
            setPriceButtonState(4);
        });
        mBtn_price5.setOnClickListener(view -> {
            setPriceButtonState(5);
        });
        mBtn_price6.setOnClickListener(view -> {
            setPriceButtonState(6);
        });

        // House-type group: five buttons mapped to indexes 0 to 4.
        mBtn_unlimited_house_type = (Button) findViewById(R.id.btn_unlimited_house_type);
        mBtn_house_type1 = (Button) findViewById(R.id.btn_house_type1);
        mBtn_house_type2 = (Button) findViewById(R.id.btn_house_type2);
        mBtn_house_type3 = (Button) findViewById(R.id.btn_house_type3);
        mBtn_house_type4 = (Button) findViewById(R.id.btn_house_type4);
        mBtn_unlimited_house_type.setOnClickListener(view -> {
            setHouseTypeButtonState(0);
        });
        mBtn_house_type1.setOnClickListener(view -> {
            setHouseTypeButtonState(1);
        });
        mBtn_house_type2.setOnClickListener(view -> {
            setHouseTypeButtonState(2);
        });
        mBtn_house_type3.setOnClickListener(view -> {
            setHouseTypeButtonState(3);
        });
        mBtn_house_type4.setOnClickListener(view -> {
            setHouseTypeButtonState(4);
        });

        // Bright-spot group: five buttons mapped to indexes 0 to 4 of
        // setHouseBrightSpotButtonState.
        mBtn_unlimited_house_bright_spot = (Button) findViewById(R.id.btn_unlimited_house_bright_spot);
        mBtn_house_bright_spot1 = (Button) findViewById(R.id.btn_house_bright_spot1);
        mBtn_house_bright_spot2 = (Button) findViewById(R.id.btn_house_bright_spot2);
        mBtn_house_bright_spot3 = (Button) findViewById(R.id.btn_house_bright_spot3);
        mBtn_house_bright_spot4 = (Button) findViewById(R.id.btn_house_bright_spot4);
        mBtn_unlimited_house_bright_spot.setOnClickListener(view -> {
            setHouseBrightSpotButtonState(0);
        });
        mBtn_house_bright_spot1.setOnClickListener(view -> {
            setHouseBrightSpotButtonState(1);
        });
        mBtn_house_bright_spot2.setOnClickListener(view -> {
            setHouseBrightSpotButtonState(2);
        });
        mBtn_house_bright_spot3.setOnClickListener(view -> {
            setHouseBrightSpotButtonState(3);
        });
        mBtn_house_bright_spot4.setOnClickListener(view -> {
            setHouseBrightSpotButtonState(4);
        });

        // Acreage group: eight buttons, the unlimited one at index 0 and the others at 1 to 7.
        mBtn_unlimited_acreage = (Button) findViewById(R.id.btn_unlimited_acreage);
        mBtn_acreage1 = (Button) findViewById(R.id.btn_acreage1);
        mBtn_acreage2 = (Button) findViewById(R.id.btn_acreage2);
        mBtn_acreage3 = (Button) findViewById(R.id.btn_acreage3);
        mBtn_acreage4 = (Button) findViewById(R.id.btn_acreage4);
        mBtn_acreage5 = (Button) findViewById(R.id.btn_acreage5);
        mBtn_acreage6 = (Button) findViewById(R.id.btn_acreage6);
        mBtn_acreage7 = (Button) findViewById(R.id.btn_acreage7);
        mBtn_unlimited_acreage.setOnClickListener(view -> {
            setAcreageButtonState(0);
        });
        mBtn_acreage1.setOnClickListener(view -> {
            setAcreageButtonState(1);
        });
        mBtn_acreage2.setOnClickListener(view -> {
            setAcreageButtonState(2);
        });
        mBtn_acreage3.setOnClickListener(view -> {
            setAcreageButtonState(3);
        });
        mBtn_acreage4.setOnClickListener(view -> {
            setAcreageButtonState(4);
        });
        mBtn_acreage5.setOnClickListener(view -> {
            setAcreageButtonState(5);
        });
        mBtn_acreage6.setOnClickListener(view -> {
            setAcreageButtonState(6);
        });
        mBtn_acreage7.setOnClickListener(view -> {
            setAcreageButtonState(7);
        });

        // Term group: four buttons mapped to indexes 0 to 3.
        mBtn_unlimited_term = (Button) findViewById(R.id.btn_unlimited_term);
        mBtn_term1 = (Button) findViewById(R.id.btn_term1);
        mBtn_term2 = (Button) findViewById(R.id.btn_term2);
        mBtn_term3 = (Button) findViewById(R.id.btn_term3);
        mBtn_unlimited_term.setOnClickListener(view -> {
            setTermButtonState(0);
        });
        mBtn_term1.setOnClickListener(view -> {
            setTermButtonState(1);
        });
        mBtn_term2.setOnClickListener(view -> {
            setTermButtonState(2);
        });
        mBtn_term3.setOnClickListener(view -> {
            setTermButtonState(3);
        });
    }

    //房间类型
    private void setTypeButtonState(int type) {
        // Sets typeStr from the tapped index and repaints the three type buttons. Index 0 gives
        // null, and 1 or 2 give the same digit as a String; for example, tapping the whole-rent
        // button sends index 1 and stores "1". Any other index falls into default and changes
        // nothing. Only the field and the colours change here.
        switch (type) {
            //不限
            case 0:
                typeStr = null;
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            //整租
            case 1:
                typeStr = "1";
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.text_select));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                break;
            //合租
            case 2:
                typeStr = "2";
                mBtn_unlimited_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_whole_rent_type.setBackgroundResource(R.drawable.bg_button_false_house_list);
                mBtn_joint_rent_type.setBackgroundResource(R.drawable.bg_button_true_house_list);
                mBtn_unlimited_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_whole_rent_type.setTextColor(getResources().getColor(R.color.tab_unSelect));
                mBtn_joint_rent_type.setTextColor(getResources().getColor(R.color.text_select));
                break;
            default:
                break;
        }
    }

    //房源特色
    private void setFeatureButtonState(int type) {
        // Sets featureStr the same way: 0 gives null, and 1 and 2 give "1" and "2". The selected
        // background and text colour move to the tapped button and the other two are painted
        // unselected.
        switch (type) {
            //不限
            case 0:
                featureStr = null;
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
            default:
                break;
        }
    }

    //租金
    private void setPriceButtonState(int type) {
        // Sets priceStr from indexes 0 to 6: index 0 gives null and index n gives the String n.
        // For example, tapping mBtn_price4 stores "4". Every case repaints all seven price
        // buttons, so exactly one of them ends up painted selected.
        switch (type) {
            //不限
            case 0:
                priceStr = null;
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
            default:
                break;
        }
    }

    //户型
    private void setHouseTypeButtonState(int type) {
        // Sets houseTypeStr from indexes 0 to 4, with null for 0 and the digit String otherwise.
        // For example, mBtn_house_type2 stores "2". All five buttons are repainted in every case.
        switch (type) {
            //不限
            case 0:
                houseTypeStr = null;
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
            default:
                break;
        }
    }

    //房屋亮点
    private void setHouseBrightSpotButtonState(int type) {
        // Sets lightSpotStr from indexes 0 to 4, with null for the unlimited button and "1" to "4"
        // for the numbered ones. Every case repaints all five buttons.
        switch (type) {
            //不限
            case 0:
                lightSpotStr = null;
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

            default:
                break;
        }
    }

    //面积
    private void setAcreageButtonState(int type) {
        // Sets acreageStr from indexes 0 to 7, with null for 0 and the digit String otherwise. For
        // example, mBtn_acreage7 stores "7". Every case repaints all eight acreage buttons.
        switch (type) {
            //不限
            case 0:
                acreageStr = null;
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
            default:
                break;
        }
    }

    //租期
    private void setTermButtonState(int type) {
        // Sets timeLimitStr from indexes 0 to 3, with null for unlimited and "1" to "3" for the
        // term buttons. Every case repaints all four buttons.
        switch (type) {
            //不限
            case 0:
                timeLimitStr = null;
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
            default:
                break;
        }
    }

    /**
     * Puts all seven drawer groups back to unlimited, which nulls their fields and repaints their
     * buttons. Type 0 also closes the drawer and clears showDrawer; any other type leaves the
     * drawer as it is. sortStr, the region fields and page are left unchanged.
     */
    private void closeDrawerLayout(int type) {
        setTypeButtonState(0);
        setFeatureButtonState(0);
        setPriceButtonState(0);
        setHouseTypeButtonState(0);
        setHouseBrightSpotButtonState(0);
        setAcreageButtonState(0);
        setTermButtonState(0);
        // The search-box tap passes 0 because it leaves the screen. The reset button and
        // onActivityResult pass 1.
        if (type == 0) {
            mDrawerLayout.closeDrawer(mLl_menu_house_list);
            showDrawer = false;
        }
    }

    /**
     * @param recommend  推荐标识："0" 或空
     * @param contentStr 搜索内容
     * @param cityName   城市名称
     * @param region     区域
     * @param page       第几页
     * @param type       房间类型
     * @param feature    房源特色
     * @param price      租金
     * @param houseType  户型
     * @param lightSpot  房屋亮点
     * @param area       面积
     * @param sort       排序方式
     * @param timeLimit  租期
     */
    private void getSearchList(String recommend, String contentStr, String cityName, String region, String page, String type, String feature, String price, String houseType, String lightSpot, String area, String sort, String timeLimit) {
        // Wraps the thirteen values in a SearchListRequestModel in parameter order and queues the
        // call. Null values are passed through as they are, and the reply updates the list views.
        Call<SearchListResponseModel> call = mService.getSearchList(new SearchListRequestModel(recommend, contentStr, cityName, region, page, type, feature, price, houseType, lightSpot, area, sort, timeLimit));
        // ApiCallback is given the refresh layout and the dialog helper along with the activity,
        // and only onSuccess and onFail are overridden here.
        call.enqueue(new ApiCallback<SearchListResponseModel>(HouseListActivity.this, mSrl_house_list, dialogUtil) {
            @Override
            public void onSuccess(SearchListResponseModel res) {
                // HouseListActivity.this.page is the int field; a bare page here would be this
                // method's String parameter. Load-more stays on while page is below pageTotal:
                // page 2 with pageTotal "3" enables it, and page 3 with "3" disables it. pageTotal
                // must be a decimal String, because Integer.parseInt throws on anything else.
                mSrl_house_list.setEnableLoadMore(Integer.parseInt(HouseListActivity.this.page + "") < Integer.parseInt(res.pageTotal));
                if (res.houseList != null && res.houseList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_house_list.setVisibility(View.VISIBLE);
                    // Only onLoadMore sets isLoad to true; every other request clears it first.
                    // When true and an earlier reply has built houseListAdapter, the new page is
                    // appended to houseLists and the adapter is notified. Otherwise the list is
                    // replaced by the reply's list and a fresh adapter and layout manager are set.
                    if (isLoad && houseListAdapter != null) {
                        houseLists.addAll(res.houseList);
                        houseListAdapter.notifyDataSetChanged();
                    } else {
                        houseLists = res.houseList;
                        houseListAdapter = new HouseListAdapter(HouseListActivity.this, houseLists, getIntent().getStringExtra("activity"));
                        mRv_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                        mRv_house_list.setAdapter(houseListAdapter);
                    }
                } else if (!isLoad) {
                    // An empty or null first page shows the no-result view and hides the list; an
                    // empty later page keeps it. houseLists and the adapter are not cleared here.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_house_list.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back, so the next one asks for it again.
                if (isLoad) {
                    HouseListActivity.this.page--;
                }
            }
        });
    }

    /**
     * Hot-region twin of getSearchList. It sends the hot-region id instead of recommend and search
     * text, and handles the reply in the same way.
     */
    private void getHotRegionList(String hotRegionId, String cityName, String region, String page, String type, String feature, String price, String houseType, String lightSpot, String area, String sort, String timeLimit) {
        // Same field order as the search request, minus recommend and contentStr, wrapped in a
        // HotRegionRequestModel for getHotRegion.
        Call<SearchListResponseModel> call = mService.getHotRegion(new HotRegionRequestModel(hotRegionId, cityName, region, page, type, feature, price, houseType, lightSpot, area, sort, timeLimit));
        call.enqueue(new ApiCallback<SearchListResponseModel>(HouseListActivity.this, mSrl_house_list, dialogUtil) {
            @Override
            public void onSuccess(SearchListResponseModel res) {
                // Same paging rule as the search reply: page 1 with pageTotal "1" turns load-more
                // off at once.
                mSrl_house_list.setEnableLoadMore(Integer.parseInt(HouseListActivity.this.page + "") < Integer.parseInt(res.pageTotal));
                if (res.houseList != null && res.houseList.size() > 0) {
                    mLl_no_list.setVisibility(View.GONE);
                    mRv_house_list.setVisibility(View.VISIBLE);
                    // Appends only for a load-more whose adapter already exists. Otherwise it
                    // installs the reply's list with a new adapter and layout manager, as the
                    // search reply does.
                    if (isLoad && houseListAdapter != null) {
                        houseLists.addAll(res.houseList);
                        houseListAdapter.notifyDataSetChanged();
                    } else {
                        houseLists = res.houseList;
                        houseListAdapter = new HouseListAdapter(HouseListActivity.this, houseLists, getIntent().getStringExtra("activity"));
                        mRv_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                        mRv_house_list.setAdapter(houseListAdapter);
                    }
                } else if (!isLoad) {
                    // An empty first page shows the no-result view; an empty load-more page
                    // changes nothing.
                    mLl_no_list.setVisibility(View.VISIBLE);
                    mRv_house_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more steps the page back, so the next one asks for it again.
                if (isLoad) {
                    HouseListActivity.this.page--;
                }
            }
        });
    }

    /**
     * Builds and shows the city-and-area popup under the anchor. It returns without doing anything
     * while cityPopupWindow is already showing.
     */
    private void showAreaDownPop(View view) {
        if (cityPopupWindow == null || !cityPopupWindow.isShowing()) {
            // A new popup is built on every open, full width and 600 high. Passing this activity
            // as the view interface routes its content to getChildView with the
            // popup_city_house_list id.
            cityPopupWindow = new CommonPopupWindow.Builder(HouseListActivity.this)
                    .setView(R.layout.popup_city_house_list)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, 600)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            //适配android 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The visible frame is filled in, but the height set next is the same fixed 600
                // the builder used.
                Rect visibleFrame = new Rect();
                view.getGlobalVisibleRect(visibleFrame);
                int height = 600;
                cityPopupWindow.setHeight(height);
                // From Android 7.0 (API 24) up, the popup drops with a vertical offset of 2;
                // earlier versions use 0.
                cityPopupWindow.showAsDropDown(view, 0, 2);
            } else {
                cityPopupWindow.showAsDropDown(view, 0, 0);
            }
        }
    }


    /**
     * Builds and shows the sort popup under the sort bar. It returns without doing anything while
     * areaPopupWindow is already showing.
     */
    private void showSortDownPop(View view) {
        if (areaPopupWindow == null || !areaPopupWindow.isShowing()) {
            // The sort popup is full width and 500 high. Its content is also wired in
            // getChildView, under the popup_area_house_list id.
            areaPopupWindow = new CommonPopupWindow.Builder(HouseListActivity.this)
                    .setView(R.layout.popup_area_house_list)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, 500)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            //适配android 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                view.getGlobalVisibleRect(visibleFrame);
                // A fixed 500, matching the builder, is applied before the offset-2 drop on
                // Android 7.0 and later.
                int height = 500;
                areaPopupWindow.setHeight(height);
                areaPopupWindow.showAsDropDown(view, 0, 2);
            } else {
                areaPopupWindow.showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * Receives a popup view and its layout id, and wires the controls for whichever popup that is.
     * The sort popup gets its highlight and five sort handlers; the city popup gets city and area
     * lists whose picks update the region fields and re-query. Neither case keeps view references
     * in fields, so each rebuild rebinds everything.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            // Sort popup: five text entries, one for each sortStr value from null to "4".
            case R.layout.popup_area_house_list:
                TextView mTv_default_sort = (TextView) view.findViewById(R.id.tv_default_sort);
                TextView mTv_price_sort1 = (TextView) view.findViewById(R.id.tv_price_sort1);
                TextView mTv_price_sort2 = (TextView) view.findViewById(R.id.tv_price_sort2);
                TextView mTv_acreage_sort1 = (TextView) view.findViewById(R.id.tv_acreage_sort1);
                TextView mTv_acreage_sort2 = (TextView) view.findViewById(R.id.tv_acreage_sort2);
                // Paints the entry that matches the stored sortStr so that reopening the popup
                // shows the current choice. A null or empty sortStr highlights the default entry.
                // A value outside "1" to "4" leaves the layout's own colours.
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

                // Each sort option stores its value, repaints the five entries, requests page 1 in
                // replace mode and closes the popup. Entry mode "3" sorts the hot region; every
                // other mode sorts the search.
                mTv_default_sort.setOnClickListener(view1 -> {
                    // The default entry sends a null sortStr, the same as never having sorted.
                    sortStr = null;
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    // A sort keeps the region chosen in the city popup. With nothing picked, it
                    // sends null.
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = null;
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    if (getIntent().getStringExtra("enter").equals("3")) {
                        getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    } else {
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    }
                    // Dismissed after the request is queued; the reply arrives whether or not the
                    // popup is still open.
                    areaPopupWindow.dismiss();
                });

                // Stores "1" for the first price entry, then re-queries page 1.
                mTv_price_sort1.setOnClickListener(view1 -> {
                    sortStr = "1";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = null;
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    if (getIntent().getStringExtra("enter").equals("3")) {
                        getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    } else {
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    }
                    areaPopupWindow.dismiss();
                });
                // Stores "2" for the second price entry.
                mTv_price_sort2.setOnClickListener(view1 -> {
                    sortStr = "2";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = null;
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    if (getIntent().getStringExtra("enter").equals("3")) {
                        getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    } else {
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    }
                    areaPopupWindow.dismiss();
                });
                // Stores "3" for the first acreage entry.
                mTv_acreage_sort1.setOnClickListener(view1 -> {
                    sortStr = "3";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_select));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = null;
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    if (getIntent().getStringExtra("enter").equals("3")) {
                        getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    } else {
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    }
                    areaPopupWindow.dismiss();
                });
                // Stores "4" for the second acreage entry.
                mTv_acreage_sort2.setOnClickListener(view1 -> {
                    sortStr = "4";
                    mTv_default_sort.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_price_sort2.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort1.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mTv_acreage_sort2.setTextColor(getResources().getColor(R.color.tab_select));
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = null;
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    if (getIntent().getStringExtra("enter").equals("3")) {
                        getHotRegionList(getIntent().getStringExtra("area_id"), getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    } else {
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    }
                    areaPopupWindow.dismiss();
                });
                break;
            // City popup: a city column, an area column that appears once a city is chosen, and
            // unlimited entries for each column. Every pick here goes through getSearchList,
            // because this popup's bar is hidden in mode "3".
            case R.layout.popup_city_house_list:
                TextView mTv_unlimited_area = (TextView) view.findViewById(R.id.tv_unlimited_area);
                TextView mTv_unlimited_city = (TextView) view.findViewById(R.id.tv_unlimited_city);
                LinearLayout mLl_area_house_list = (LinearLayout) view.findViewById(R.id.ll_area_house_list);
                RecyclerView mRv_city_house_list = (RecyclerView) view.findViewById(R.id.rv_city_house_list);
                RecyclerView mRv_area_house_list = (RecyclerView) view.findViewById(R.id.rv_area_house_list);

                // Unlimited city clears both the city and the area choice, hides the area column
                // and reloads page 1 for the whole launch city.
                mTv_unlimited_city.setOnClickListener(view1 -> {
                    cityIndex = "";
                    cityStr = "";
                    areaIndex = "";
                    areaStr = "";
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_select));
                    mLl_area_house_list.setVisibility(View.GONE);
                    // Without a parsed city list the city column is left as it is, and no city tap
                    // handler is attached on this path.
                    if (cityListResponseModel != null) {
                        cityListAdapter = new CityListAdapter(HouseListActivity.this, cityListResponseModel.searchArea, cityIndex);
                        mRv_city_house_list.setAdapter(cityListAdapter);
                    }

                    // Both parts were just cleared, so this always sends "", unlike the null sent
                    // on the refresh paths.
                    if (TextUtils.isEmpty(cityStr) && TextUtils.isEmpty(areaStr)) {
                        regionStr = "";
                    } else {
                        regionStr = cityStr + areaStr;
                    }
                    isLoad = false;
                    page = 1;
                    getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    cityPopupWindow.dismiss();

                    // Hooks city taps on the adapter just rebuilt above, with the same behaviour
                    // as the main registration further down. A city tap loads its areas, and only
                    // an area tap sends a request.
                    if (cityListResponseModel != null) {
                        cityListAdapter.setOnItemClickListener((view11, position) -> {
                            areaIndex = "";
                            areaStr = "";
                            mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                            // position indexes searchArea directly, and cityIndex keeps the same
                            // position as a String so that the popup can restore it.
                            cityStr = cityListResponseModel.searchArea.get(position).name;
                            cityIndex = String.valueOf(position);
                            mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                            mLl_area_house_list.setVisibility(View.VISIBLE);
                            mRv_area_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                            areaListAdapter = new AreaListAdapter(HouseListActivity.this, cityListResponseModel.searchArea.get(position).list, areaIndex);
                            mRv_area_house_list.setAdapter(areaListAdapter);
                            areaListAdapter.setOnItemClickListener((view2, position1) -> {
                                // The area name comes from the list of the city whose tap created
                                // this handler, so position and position1 always refer to the same
                                // city.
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
                                getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                        typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                                cityPopupWindow.dismiss();
                            });
                        });
                    }
                });

                // Unlimited area keeps the city and drops the area, then searches the whole city.
                // It relies on areaListAdapter and a numeric cityIndex, which a city tap or the
                // restore step sets before the area column is shown.
                mTv_unlimited_area.setOnClickListener(view13 -> {
                    areaIndex = "";
                    areaStr = "";
                    // Refreshes the current area list so its highlight follows the emptied
                    // areaIndex.
                    areaListAdapter.notifyDataSetChanged();
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                    // No empty check is needed here, because a city is picked. For example,
                    // cityStr "North" gives regionStr "North".
                    regionStr = cityStr + areaStr;
                    isLoad = false;
                    page = 1;
                    getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                            typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                    cityPopupWindow.dismiss();

                    // Rebuilt after dismiss with the emptied areaIndex. Integer.parseInt throws if
                    // cityIndex does not hold a position.
                    areaListAdapter = new AreaListAdapter(HouseListActivity.this, cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list, areaIndex);
                    mRv_area_house_list.setAdapter(areaListAdapter);
                    areaListAdapter.setOnItemClickListener((view12, position1) -> {
                        // The city is looked up again through cityIndex, which this handler reads
                        // when the tap happens rather than when it was attached.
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
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                        cityPopupWindow.dismiss();
                    });
                });

                // Restore step: when a city was picked earlier, the rebuilt popup reopens with its
                // area column filled and the area taps wired. TextUtils.isEmpty treats both "" and
                // null as no city.
                if (!TextUtils.isEmpty(cityIndex)) {
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    mLl_area_house_list.setVisibility(View.VISIBLE);
                    mRv_area_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                    // cityListResponseModel is read here without a null check. This step runs only
                    // when cityIndex holds a position, and positions come from taps on a list
                    // drawn from that same model.
                    areaListAdapter = new AreaListAdapter(HouseListActivity.this, cityListResponseModel.searchArea.get(Integer.parseInt(cityIndex)).list, areaIndex);
                    mRv_area_house_list.setAdapter(areaListAdapter);
                    areaListAdapter.setOnItemClickListener((view14, position) -> {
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
                        getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                        cityPopupWindow.dismiss();
                    });
                } else {
                    mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_select));
                }


                // The unlimited-area entry is shown as selected exactly when no area position is
                // remembered.
                if (!TextUtils.isEmpty(areaIndex)) {
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_unSelect));
                } else {
                    mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                }
                // The city column is rebuilt on every popup creation, with cityIndex passed so the
                // adapter can mark the remembered city.
                mRv_city_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                if (cityListResponseModel != null) {
                    cityListAdapter = new CityListAdapter(HouseListActivity.this, cityListResponseModel.searchArea, cityIndex);
                    mRv_city_house_list.setAdapter(cityListAdapter);
                    // A city tap clears the remembered area, fills the area column for
                    // that city and sends no request. The search runs once an area is picked.
                    cityListAdapter.setOnItemClickListener((view15, position) -> {
                        areaIndex = "";
                        areaStr = "";
                        mTv_unlimited_area.setTextColor(getResources().getColor(R.color.tab_select));
                        cityIndex = String.valueOf(position);
                        cityStr = cityListResponseModel.searchArea.get(position).name;
                        mTv_unlimited_city.setTextColor(getResources().getColor(R.color.tab_unSelect));
                        mLl_area_house_list.setVisibility(View.VISIBLE);
                        mRv_area_house_list.setLayoutManager(new LinearLayoutManager(HouseListActivity.this));
                        areaListAdapter = new AreaListAdapter(HouseListActivity.this, cityListResponseModel.searchArea.get(position).list, areaIndex);
                        mRv_area_house_list.setAdapter(areaListAdapter);
                        areaListAdapter.setOnItemClickListener((view16, position1) -> {
                            // The picked area completes regionStr. For example, city "North" and
                            // area "Lake" send "NorthLake" for page 1 in replace mode.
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
                            getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                                    typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
                            cityPopupWindow.dismiss();
                        });
                    });
                }
                break;
        }
    }

    /**
     * Handles the result of the search screen started from the title text. A new query wipes every
     * filter, sort and region choice and loads its first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes or result codes are ignored. With result code 1, data must not be
        // null, because it is read without a check.
        if (requestCode == 0 && resultCode == 1) {
            // The returned text replaces any query from the launch intent for this and every later
            // search request.
            contentStr = data.getStringExtra("search_content");
            regionStr = null;
            page = 1;
            isLoad = false;
            typeStr = null;
            featureStr = null;
            priceStr = null;
            houseTypeStr = null;
            lightSpotStr = null;
            acreageStr = null;
            sortStr = null;
            timeLimitStr = null;

            // Set to null rather than "". TextUtils.isEmpty treats the two alike, so the next city
            // popup opens with no city and no area selected.
            cityIndex = null;
            cityStr = null;
            areaIndex = null;
            areaStr = null;
            // The filter fields are already null, so type 1 only repaints the drawer buttons; the
            // drawer itself is not touched.
            closeDrawerLayout(1);

            // Always goes through getSearchList with the recommend set in onCreate, which is null
            // in mode "3", and with every filter unset.
            getSearchList(recommend, contentStr, getIntent().getStringExtra("city"), regionStr, String.valueOf(page),
                    typeStr, featureStr, priceStr, houseTypeStr, lightSpotStr, acreageStr, sortStr, timeLimitStr);
        }
        // The superclass call runs for every result, after any reload has been queued.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
