/*
 * Runs a map screen that either lets the user pick a location to send or shows a location received
 * in a message. onCreate reads the coordinate extras; both being nonzero puts the screen into view
 * mode, which fixes the layout and hides the lists and the send button. Otherwise each location
 * fix, map touch or list choice goes through startRequestPoiMessage to requestGeocoder, whose
 * reply fills the nearby list and enables sending. Dragging the list slides the pin, the
 * my-position button and the map panel up or down through doRongXinMapUpOrDown and
 * tryUpdateLayout. The search bar runs paged keyword searches into a second list, and sending
 * saves a map screenshot and returns address, coordinates and image path.
 */
package com.yuntongxun.plugin.im.ui.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements TencentLocationListener so that locationManager delivers fixes to onLocationChanged
 * and status to onStatusUpdate; startRequestLocationUpdates registers it and onDestroy unregisters
 * it.
 */
public class RongXinProxyUI extends MapActivity implements TencentLocationListener {
    public static final String TAG = "RongXin.RongXinProxyUI";
    /**
     * 返回地图的视图 地图的宿主
     */
    private TencentMap mTencentMap;
    /**
     * 单击地图控件跳转之后
     */
    private boolean mMapAnimation = false;
    /**
     * 请求定位
     */
    private boolean mStartRequestLocation = false;
    /**
     * 动画播放的过程中
     */
    private boolean mOnAnimationEnd = true;
    /**
     * 判断
     */
    private boolean mTryTranslate = false;
    /**
     * 地图显示的中心位置
     */
    double mMapCenterX = -1000;
    /**
     * Both center fields start at -1000, which is outside any latitude or longitude, so
     * onLocationChanged can tell that no center has been taken yet; a map touch or a fix replaces
     * them.
     */
    double mMapCenterY = -1000;
    /**
     * 查看地图消息
     */
    boolean mViewMode = false;
    /**
     * 需要更新地图截图的消息ID
     */
    private String mLocationMsgId;
    /**
     * 控制整个地图动画位置
     */
    private FrameLayout mMapFrameLayout;
    /**
     * 大头针布局动画
     */
    private RelativeLayout mTipsRelativeLayout;
    /**
     * 标记高度
     */
    private int markToTopValue;
    /**
     * 顶部视图
     */
    private LinearLayout mTopBarView;
    /**
     * 初始化
     */
    private RelativeLayout mInitProcessDialog;
    /**
     * 地图搜索顶部控件
     */
    private SearchViewNotRealTimeHelper mSearchViewNotRealTimeHelper;
    /**
     * 声明定位器
     */
    private TencentLocationManager locationManager;
    /**
     * 声明定位请求
     */
    private TencentLocationRequest locationRequest;
    /**
     * 中心的那个显示POI结果控件
     */
    private RXPoiHeaderView mPoiHeaderView;
    /**
     * 圆
     */
    private Circle accuracy;
    /**
     * 标记
     */
    private Marker mLocation;
    /**
     * 发送地址
     */
    private TextView mLocationSend;
    /**
     * 列表
     */
    private RXLoadMoreListView mListView;
    /**
     * 地图定位到我的位置
     */
    private ImageButton mMyPosition;
    /**
     * 定位信息
     */
    private NearByLocation mNearByLocation;

    /**
     * Shown when a search returns no data or fails; hidden when a search starts and on every
     * switch between title bar and search bar.
     */
    private TextView mEmptyView;

    /**
     * lat and lng come from the intent with a default of 0; onCreate treats the pair as a location
     * to view only when neither is exactly 0.
     */
    private double lat;
    private double lng;
    /**
     * 顶部显示的暂略值
     */
    private int mTopMax;
    /**
     * mTopMax and mTopMin are the two resting top margins of the pin layout, 280 and 150 passed
     * through px2dip; an upward drag settles at mTopMin and a downward one at mTopMax.
     */
    private int mTopMin;
    /**
     * 地图
     */
    private RongXinMapView mRongXinMapView;
    /**
     * 地图上的一个标记
     */
    private RongXinPoint mRongXinPoint;
    /**
     * 选择地图位置
     */
    private RongXinPickPoi mPickPoi;

    /**
     * Container that holds mPickPoi, the pin drawn over the map center.
     */
    private FrameLayout mControllerLayout;

    /**
     * Made visible only for the first page of a search outside view mode, and hidden again when
     * the reply arrives.
     */
    private RelativeLayout mSearchProgress;
    /**
     * 搜索控件返回的数据
     */
    private RXLoadMoreListView mSearchListView;

    /**
     * Created on the first successful search and null until then, so onLoadMore falls back to page
     * 1 when it is missing.
     */
    private RongxinPoiAdapter mSearchAdapter;

    /**
     * Adapter of the nearby list; each new pick cleans it and sets the picked place as its current
     * entry before the geocoder adds nearby places.
     */
    private RongxinPoiAdapter mPoiAdapter;

    /**
     * Set in view mode so that location fixes are ignored; the my-position button clears it so the
     * next fix recenters the map.
     */
    private boolean mStartLocationFirstFalse = false;

    /**
     * initMapView must run before the view-mode branch, which reads mPoiHeaderView,
     * mMapFrameLayout and the other views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.yuntongxun.plugin.im.R.layout.rx_poi_map_ui);
        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        // These extra keys are the same ones the send button writes into its result intent.
        String address = getIntent().getStringExtra("com.yuntongxun.rongxin.location_addr");
        lat = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0);
        lng = getIntent().getDoubleExtra("com.yuntongxun.rongxin.location_lng", 0);
        mLocationMsgId = getIntent().getStringExtra("com.yuntongxun.rongxin.location_msgId");
        LogUtil.d(TAG, " location lat " + lat + " lng " + lng + " mLocationMsgId " + mLocationMsgId);
        initMapView();
        // View mode: the map centers on the given point at zoom 16, and the frame and button get
        // fixed sizes from the display height minus px2dip-scaled constants.
        if (lat != 0 && lng != 0) {
            mPoiHeaderView.setVisibility(View.VISIBLE);
            mViewMode = true;
            LatLng latLng = new LatLng(lat, lng);
            mTencentMap.animateTo(latLng);
            mTencentMap.setZoom(16);
            int height = getWindowManager().getDefaultDisplay().getHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();
            layoutParams.height = height - BackwardSupportUtil.px2dip(this, 180.00357f);
            mMapFrameLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mMyPosition.getLayoutParams();
            layoutParams2.topMargin = height - BackwardSupportUtil.px2dip(this, 245.70418f);
            mMyPosition.setLayoutParams(layoutParams2);
            // In view mode the search list, progress, send button, nearby list and loading overlay
            // stay hidden, and the search icon is made invisible.
            mSearchListView.setVisibility(View.GONE);
            mSearchProgress.setVisibility(View.GONE);
            mLocationSend.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mInitProcessDialog.setVisibility(View.GONE);
            findViewById(R.id.title_search_icon).setVisibility(View.INVISIBLE);
            mPoiHeaderView.setLocation(lat, lng, address);
            // Stops fixes from moving the map away from the viewed point until the user presses
            // the my-position button.
            mStartLocationFirstFalse = true;
        } else {
            mPoiHeaderView.setVisibility(View.GONE);
        }
        // Location updates are requested in both modes; in view mode they only take effect after
        // mStartLocationFirstFalse is cleared.
        startRequestLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters this listener so no fixes arrive after the activity is destroyed.
        locationManager.removeUpdates(this);

    }

    /**
     * Looks up every view and installs all listeners; every other method relies on the fields set
     * here.
     */
    private void initMapView() {
        mTipsRelativeLayout = (RelativeLayout) findViewById(R.id.poi_ly);

        mMyPosition = (ImageButton) findViewById(R.id.locate_to_my_position);
        mMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag lets the next fix through, and startRequestLocationUpdates
                // sets mStartRequestLocation so that fix recenters even though a center already
                // exists.
                mStartLocationFirstFalse = false;
                startRequestLocationUpdates();
                // Removes the marker left by a choice from the nearby list, since the map will
                // return to the device location.
                if (mRongXinPoint != null) {
                    mRongXinPoint.remove();
                }
            }
        });

        mMapFrameLayout = (FrameLayout) findViewById(R.id.map_content);

        mRongXinMapView = (RongXinMapView) findViewById(R.id.g_mapView);
        mTencentMap = mRongXinMapView.getMap();

        mRongXinMapView.setMapViewOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.d(TAG, "onMapViewOnTouch event " + motionEvent.getAction());
                // Only on release: the center pin replays its drop animation, the map center
                // becomes the new pick with a placeholder label, and the loading overlay stays up
                // until the geocoder replies.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    startLocationPoiPick();
                    mMapCenterX = mTencentMap.getMapCenter().getLatitude();
                    mMapCenterY = mTencentMap.getMapCenter().getLongitude();
                    // The center is narrowed to float because startRequestPoiMessage and the
                    // search Location take floats.
                    startRequestPoiMessage((float) mMapCenterX, (float) mMapCenterY, getString(R.string.location_selected));
                    mInitProcessDialog.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the gesture to the map view so panning still works.
                return false;
            }
        });

        mTencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LogUtil.d(TAG, "onCameraChange");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                /**
                 * 用于重新设置地图的缩略图
                 */
                LogUtil.d(TAG, "onCameraChangeFinish");
                // Only when the screen was opened for an existing message; after every camera
                // settle a screenshot is stored against that message, posted 500 ms later on the
                // UI thread.
                if (mLocationMsgId != null) {
                    mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                        @Override
                        public void onMapScreenShot(final Bitmap bmp) {
                            LogUtil.d(TAG, "onCameraChange");
                            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    DBECMessageTools.getInstance().updateLocationMapShot(mLocationMsgId, bmp);
                                }
                            }, 500);
                        }
                    });
                }
            }
        });

        mPoiHeaderView = (RXPoiHeaderView) findViewById(R.id.poi_header);
        mSearchViewNotRealTimeHelper = (SearchViewNotRealTimeHelper) findViewById(R.id.search_view_helper);
        mSearchViewNotRealTimeHelper.setSearchBtnText(getString(R.string.search));
        mSearchViewNotRealTimeHelper.setSearchHint(getString(R.string.location_search_hint));
        mSearchViewNotRealTimeHelper.setSearchHintColor(R.color.hint_text_color);
        mSearchViewNotRealTimeHelper.setSearchColor(R.color.normal_text_color);
        mSearchViewNotRealTimeHelper.setCallBack(new SearchViewNotRealTimeHelper.OnSearchViewActionListener() {
            @Override
            public void onHomeActionClick() {
                // The home action of the search bar switches back to the title bar.
                switchTopBarViewToSearchView(true);
            }

            @Override
            public void onSearchClear() {

            }

            @Override
            public boolean onSearchViewChange(String s) {
                return false;
            }

            @Override
            public void onSearchAction(String s) {
                // A new search empties the old results so page 1 replaces them instead of
                // following them.
                if (mSearchAdapter != null) {
                    mSearchAdapter.clean();
                }
                doSuggestion(s, 1, true);
            }

        });

        findViewById(R.id.title_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        mTopBarView = (LinearLayout) findViewById(R.id.header_bar);
        mLocationSend = (TextView) findViewById(R.id.action_option_button);
        // Sending starts disabled with a fixed background color; requestGeocoder enables it one
        // second after a successful reply.
        mLocationSend.setEnabled(false);
        mLocationSend.setBackgroundColor(0xffd0efc6);
        mLocationSend.setText(R.string.chatting_send);
        mLocationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mNearByLocation is set by startRequestPoiMessage and by list choices; without it
                // the screen closes with RESULT_CANCELED.
                if (mNearByLocation != null) {
                    mTencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bmp) {
                            // The image file name is the md5 of "mapShot_" plus the current
                            // milliseconds, stored under FileAccessor.IMESSAGE_IMAGE.
                            String path = FileAccessor.IMESSAGE_IMAGE + "/"
                                    + DemoUtils.md5("mapShot_" + System.currentTimeMillis());
                            BitmapUtil.saveBitmapToLocalSDCard(bmp, path);
                            LogUtil.e(TAG, "onMapScreenShot");

                            // Same extra keys that onCreate reads, so the caller can reopen this
                            // screen in view mode with the returned values.
                            Intent data = new Intent();
                            data.putExtra("com.yuntongxun.rongxin.location_addr", mNearByLocation.address);
                            data.putExtra("com.yuntongxun.rongxin.location_lat", mNearByLocation.location.lat);
                            data.putExtra("com.yuntongxun.rongxin.location_lng", mNearByLocation.location.lng);
                            data.putExtra("com.yuntongxun.rongxin.location_shot_map", path);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        mInitProcessDialog = (RelativeLayout) findViewById(R.id.load);
        mListView = (RXLoadMoreListView) findViewById(R.id.poi_list);
        mListView.hideFooterViewLoading();
        // Decides from the first move of each drag whether the map panel should slide up or down.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            // mRawY is the y at touch down; smart holds the drag direction: 0 undecided, 1 finger
            // moved up, -1 otherwise.
            private float mRawY;
            private short smart = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a slide animation runs, all touches are consumed so the list cannot
                // scroll.
                if (!mOnAnimationEnd) {
                    return true;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d(TAG, "newpoi action down " + motionEvent.getRawY());
                        mRawY = motionEvent.getRawY();
                        mMapAnimation = false;
                        smart = 0;
                        return false;
                    // ACTION_UP only falls through to reset mMapAnimation; the slide itself starts
                    // from the default branch, which gets every action not listed here, such as
                    // ACTION_CANCEL.
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // mOnAnimationEnd is true here because of the check at the top, so once
                        // smart is decided later moves leave it unchanged.
                        if (mOnAnimationEnd && smart != 0) {
                            break;
                        }
                        LogUtil.d(TAG, "newpoi action move " + motionEvent.getRawY());
                        // mMapAnimation is set when a slide starts; while it is set, the list is
                        // held at its first row.
                        if (mMapAnimation) {
                            LogUtil.d(TAG, "newpoi blocked");
                            mListView.setSelection(0);
                        }
                        // Positive when the finger moved up; for example a down at y 800 and a
                        // move at y 760 gives 40.
                        float distance = mRawY - motionEvent.getRawY();
                        LogUtil.d(TAG, "distance " + distance);
                        if (Math.abs(distance) < BackwardSupportUtil.px2dip(RongXinProxyUI.this, 20)) {
                            smart = 0;
                        }
                        // On the first move after a down, this ends with smart at -1 and the check
                        // below raises it to 1 if distance is positive; a move from 800 to 790
                        // gives 1 and a move to 805 gives -1.
                        if ((markTopMargin() > mTopMin || smart != 1)
                                && (mListView.getScroll2Top() || smart != -1 || markTopMargin() >= mTopMax)
                                && (smart != -1 || markTopMargin() < mTopMax)) {
                            LogUtil.d(TAG, "  INI INI   INI INI   INI INI   INI INI   INI INI ");
                            smart = -1;
                        }
                        if (distance > 0) {
                            smart = 1;
                        }
                        break;
                    default:
                        LogUtil.d(TAG, "smart " + smart);
                        LogUtil.d(TAG, "newpoi start play isUP " + smart);
                        // mTryTranslate keeps the direction so onAnimationEnd knows whether to
                        // settle at mTopMin or mTopMax.
                        doRongXinMapUpOrDown(mTryTranslate = smart == 1);
                        return false;
                }
                LogUtil.d(TAG, "newpoi action up ");
                mMapAnimation = false;
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearByLocation nearByLocation = (NearByLocation) mPoiAdapter.getItem(position);
                // GeoPoint takes microdegrees, so each coordinate is multiplied by 1E6 and
                // truncated; 39.9 becomes 39900000.
                mRongXinMapView.getMapController().animateTo(new GeoPoint((int) (nearByLocation.location.lat * 1E6), (int) (nearByLocation.location.lng * 1E6)));
                mNearByLocation = nearByLocation;
                // mInitPoint records that the marker is on the map; it is removed before being
                // added again so only one marker shows.
                if (mRongXinPoint.mInitPoint) {
                    mRongXinPoint.remove();
                }
                mPoiAdapter.setSelectPosition(position);
                mRongXinPoint.mInitPoint = true;
                mRongXinPoint.mRongXinMapView.addView(mRongXinPoint, nearByLocation.location.lat, nearByLocation.location.lng);
            }
        });
        mPoiAdapter = new RongxinPoiAdapter(this);
        mListView.setAdapter(mPoiAdapter);
        mListView.initOnScrollListener();
        findViewById(R.id.title_search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTopBarViewToSearchView(false);
            }
        });
        mSearchListView = (RXLoadMoreListView) findViewById(R.id.search_list);
        mSearchListView.initOnScrollListener();
        mEmptyView = (TextView) findViewById(R.id.search_empty);
        mSearchProgress = (RelativeLayout) findViewById(R.id.search_prg);
        mSearchListView.setOnLoadMoreListener(new RXLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks the adapter which page comes next, so each load-more fetches the following
                // 20 results.
                int pageIndex = mSearchAdapter != null ? mSearchAdapter.getWillPageIndex() : 1;
                doSuggestion(mSearchViewNotRealTimeHelper.getSearchContent(), pageIndex, true);
            }
        });
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearByLocation searchResultData = (NearByLocation) mSearchAdapter.getItem(position);
                if (searchResultData != null) {
                    // The search bar closes first, then the map moves to the result and a pick is
                    // made with the result's address as its label.
                    switchTopBarViewToSearchView(true);
                    mRongXinMapView.getMapController().animateTo(new GeoPoint((int) (searchResultData.location.lat * 1E6), (int) (searchResultData.location.lng * 1E6)));
                    startRequestPoiMessage(searchResultData.location.lat, searchResultData.location.lng, searchResultData.address);
                }
            }
        });

        mControllerLayout = (FrameLayout) findViewById(R.id.control_id);
        mRongXinPoint = new RongXinPoint(this, mRongXinMapView);
        mPickPoi = new RongXinPickPoi(this);
        mPickPoi.setLocationArrow(R.drawable.location_on);
        mControllerLayout.addView(mPickPoi);

        // Both limits are computed after the views exist and are used by the drag listener,
        // doRongXinMapUpOrDown and tryUpdateLayout.
        mTopMax = BackwardSupportUtil.px2dip(this, 280);
        mTopMin = BackwardSupportUtil.px2dip(this, 150);
    }
    /**
     * 移动地图之后中间的小大头针
     */
    public void startLocationPoiPick() {
        if (mPickPoi != null) {
            mPickPoi.clearAnimation();
            mPickPoi.startAnimation(mPickPoi.mPointTranslate);
            mMapCenterX = mRongXinMapView.getMapCenterX() / 1E6;
            mMapCenterY = mRongXinMapView.getMapCenterY() / 1E6;
            mPickPoi.setNewMapCenter(mMapCenterX, mMapCenterY);
        }
    }

    /**
     * 在顶部标题栏与搜索框之间切换
     */
    private void switchTopBarViewToSearchView(boolean isAnimation) {
        // true shows the title bar and hides search; false shows the search bar and, unless in
        // view mode, the search list.
        mTopBarView.setVisibility(isAnimation ? View.VISIBLE : View.GONE);
        mSearchViewNotRealTimeHelper.setVisibility(isAnimation ? View.GONE : View.VISIBLE);
        mSearchListView.setVisibility(mViewMode ? View.GONE : isAnimation ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mSearchProgress.setVisibility(View.GONE);
    }

    /**
     * Removes the marker placed by a choice from the nearby list, if any.
     */
    public void initData() {
        if(mRongXinPoint != null) {
            mRongXinPoint.remove();
        }
    }

    /**
     * The search bar being visible is what marks search mode.
     */
    public boolean inSearchMode() {
        return (mSearchViewNotRealTimeHelper.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the search bar first and only finishes the screen when the title bar is
        // showing; the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inSearchMode()) {
                switchTopBarViewToSearchView(true); //地图位置选择
            } else {
                goBack(); //退出选择地图
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void goBack() {
        finish();
    }
    /**
     * mStartRequestLocation makes the next fix recenter the map even when a center is already set;
     * the return code is only logged, so a failed registration leaves the screen without fixes.
     */
    private void startRequestLocationUpdates() {
        mStartRequestLocation = true;
        int error = locationManager.requestLocationUpdates(locationRequest, this);
        switch (error) {
            case 0:
                LogUtil.e("location", "成功注册监听器");
                break;
            case 1:
                LogUtil.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                LogUtil.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                LogUtil.e("location", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        LogUtil.d(TAG, "Location i== " + i + "---" + s);
        // Fixes count only when they succeed and view mode has not suppressed them; after the
        // first one the center is set and mStartRequestLocation is cleared, so later fixes are
        // just logged until the button is pressed.
        if (i == TencentLocation.ERROR_OK && !mStartLocationFirstFalse) {
            //定位成功，更新自己的UI
            if(mMapCenterX == -1000 || mMapCenterY == -1000 || mStartRequestLocation) {
                mMapCenterX = tencentLocation.getLatitude();
                mMapCenterY = tencentLocation.getLongitude();
                setLocationByPosition(tencentLocation);
            }

            LogUtil.d(TAG, "Location " + tencentLocation.getAddress());

        }
    }
    private void setLocationByPosition(TencentLocation tencentLocation) {
        LogUtil.d(TAG, "first get location");
        LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());

        // Marker and circle are created on the first fix and then only moved, so repeated fixes
        // never add duplicates.
        if (mLocation == null) {
            mLocation = mTencentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.raw.navigation))
                    .anchor(0.5f, 0.5f));
        }

        if (accuracy == null) {
            // The accuracy circle is added invisible, with its radius taken from the fix accuracy.
            accuracy = mTencentMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .visible(false)
                    .radius(tencentLocation.getAccuracy())
                    .fillColor(0x440000FF)
                    .strokeWidth(0));
        }

        mLocation.setPosition(latLng);
        accuracy.setCenter(latLng);

        accuracy.setRadius(tencentLocation.getAccuracy());
        mTencentMap.animateTo(latLng);
        mTencentMap.setZoom(16);
        // The reverse address of the fix serves as the label until the geocoder supplies its
        // recommended address.
        startRequestPoiMessage((float) tencentLocation.getLatitude(), (float) tencentLocation.getLongitude(), tencentLocation.getAddress());
        // Cleared so later fixes do not pull the map back after the user has moved it.
        mStartRequestLocation = false;
    }
    /**
     * Builds the picked place as the chosen entry, resets the nearby list to it, makes it the send
     * selection, and then starts reverse geocoding for it.
     */
    private void startRequestPoiMessage(float mLatitude, float mLongitude, String address) {
        NearByLocation mCurLocation = new NearByLocation();
        mCurLocation.choice = true;
        mCurLocation.address = address;
        Location mLoc = new Location(mLatitude, mLongitude);
        mCurLocation.location = mLoc;

        mPoiAdapter.clean();
        mPoiAdapter.setCurLocation(mCurLocation);

        mNearByLocation = mCurLocation;

        requestGeocoder(mLatitude, mLongitude);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        LogUtil.d(TAG, " S " + s + " , i " + i + ", s1 " + s1);
    }

    /**
     * 反地址编码
     */
    protected void requestGeocoder(float lat, float lng) {
        // Each call makes its own TencentSearch; get_poi(true) asks the reply to include nearby
        // places.
        Location location = new Location(lat, lng);
        TencentSearch tencentSearch = new TencentSearch(this);

        Geo2AddressParam geo2AddressParam = new Geo2AddressParam().location(location).get_poi(true);

        tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, BaseObject arg2) {
                mInitProcessDialog.setVisibility(View.GONE);
                // A null reply or view mode ends the callback after the loading overlay is hidden,
                // so the list and send button stay unchanged.
                if (arg2 == null || mViewMode) {
                    return;
                }
                mLocationSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLocationSend.setEnabled(true);
                        mLocationSend.setBackgroundColor(getResources().getColor(R.color.white_color_selector));
                    }
                }, 1000);
                Geo2AddressResultObject obj = (Geo2AddressResultObject) arg2;
                // The recommended formatted address replaces the label of mNearByLocation as it is
                // when the reply arrives.
                if (obj.result != null && obj.result.formatted_addresses != null) {
                    LogUtil.e(TAG, "arg0 " + obj.result.formatted_addresses.recommend);
                    mNearByLocation.address = obj.result.formatted_addresses.recommend;
                }

                // The list is reset again so its first entry shows the updated address before the
                // nearby places are added.
                mPoiAdapter.clean();
                mPoiAdapter.setCurLocation(mNearByLocation);

                List<NearByLocation> locations = new ArrayList<NearByLocation>();
                if (obj.result != null && obj.result.pois != null) {
                    for (Geo2AddressResultObject.ReverseAddressResult.Poi bean : obj.result.pois) {
                        NearByLocation location = new NearByLocation();
                        location.title = bean.title;
                        location.address = bean.address;
                        location.location = bean.location;
                        locations.add(location);
                    }
                }
                mPoiAdapter.setNearBys(locations);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // On failure only the overlay goes; sending stays disabled if no reply has
                // succeeded before.
                mInitProcessDialog.setVisibility(View.GONE);
                LogUtil.e(TAG, arg2);
            }
        });
    }

    /**
     * Same search with autoExtend false, so results stay inside the region.
     */
    protected void doSuggestion(String content, int pageIndex) {
        doSuggestion(content, pageIndex, false);
    }


    protected void doSuggestion(final String content, final int pageIndex, boolean autoExtend) {
        // Blank or whitespace-only text starts no search.
        if (content.trim().length() == 0) {
            return;
        }

        if (pageIndex == 1 && !mViewMode) {
            mSearchProgress.setVisibility(View.VISIBLE);
        }
        mEmptyView.setVisibility(View.GONE);
        // Search is bounded to this region. autoExtend lets the service widen it, and the search
        // button and paging pass true.
        SearchParam.Region region = new SearchParam.Region().poi("北京").autoExtend(autoExtend);
        TencentSearch tencentSearch = new TencentSearch(this);

        // Results come 20 per page, ordered, starting at the given pageIndex.
        SearchParam searchParam = new SearchParam().keyword(content).page_index(pageIndex).orderby(true).page_size(20).boundary(region);
        tencentSearch.search(searchParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, Header[] headers, BaseObject baseObject) {
                mSearchProgress.setVisibility(View.GONE);
                SearchResultObject searchResultObject = (SearchResultObject) baseObject;
                // A reply without data shows the empty view and leaves the current results in
                // place.
                if (searchResultObject == null || searchResultObject.data == null || searchResultObject.data.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }

                List<NearByLocation> locations = new ArrayList<NearByLocation>();
                for (SearchResultObject.SearchResultData searchResultData : searchResultObject.data) {
                    NearByLocation location = new NearByLocation();
                    location.title = searchResultData.title;
                    location.address = searchResultData.address;
                    location.location = searchResultData.location;

                    locations.add(location);
                }
                // The search adapter is created and attached on the first successful reply.
                if (mSearchAdapter == null) {
                    mSearchAdapter = new RongxinPoiAdapter(RongXinProxyUI.this);
                    mSearchListView.setAdapter(mSearchAdapter);
                }
                mSearchAdapter.setNearBys(locations);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // The failure updates are posted to the UI thread through ECHandlerHelper.
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        mSearchProgress.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 返回边距
     */

    public final int markTopMargin() {
        // Besides returning the pin layout's current top margin, this caches it in markToTopValue,
        // which tryUpdateLayout uses as the starting margin.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mTipsRelativeLayout.getLayoutParams();
        LogUtil.d(TAG, "markTopMargin " + (markToTopValue = margin.topMargin));
        return margin.topMargin;
    }
    /**
     * 地图选项卡动画
     */
    public void doRongXinMapUpOrDown(boolean mIsUp) {
        // The pin and button move to the target margin and the map panel half as far; with margins
        // 280 and 150 before scaling, going up from 280 moves the pin -130 and the map -65.
        mOnAnimationEnd = false;
        ViewTranslateAnimation mMark = null;
        ViewTranslateAnimation mTop = null;
        if (mIsUp) {
            mMark = new ViewTranslateAnimation(-(markTopMargin() - mTopMin));
            mTop = new ViewTranslateAnimation(-(markTopMargin() - mTopMin) / 2);
        } else {
            mMark = new ViewTranslateAnimation(mTopMax - markTopMargin());
            mTop = new ViewTranslateAnimation((mTopMax - markTopMargin()) / 2);
        }

        mMark.setDuration(200);
        // create turns on fill-after, so the views keep their shifted position until
        // onAnimationEnd clears the animations and applies real margins.
        mMark = mMark.create();
        mMark.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.d(TAG, "newpoi start animation " + System.currentTimeMillis());
                mOnAnimationEnd = false;
                mMapAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animations are cleared before tryUpdateLayout so the new margins are not
                // shifted a second time by the kept translation.
                mOnAnimationEnd = true;
                mTipsRelativeLayout.clearAnimation();
                mMyPosition.clearAnimation();
                mMapFrameLayout.clearAnimation();
                mListView.clearFocus();
                tryUpdateLayout(mTryTranslate ? mTopMin : mTopMax);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // One animation instance drives both the pin layout and the my-position button, so they
        // move together.
        mMark.setView(mTipsRelativeLayout).setView(mMyPosition)
                .start();
        mTop.setDuration(200);
        mTop.create().setView(mMapFrameLayout)
                .start();
    }

    /**
     * Applies the settled margins: the pin gets topMargin, the button sits px2dip(65) above it,
     * and the map panel gets px2dip(-65) at mTopMin, 0 at mTopMax, or else half the change from
     * markToTopValue.
     */
    public void tryUpdateLayout(int topMargin) {
        LogUtil.d(TAG, "topMargin " + topMargin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTipsRelativeLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        int px2dip = BackwardSupportUtil.px2dip(this, 65);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mMyPosition.getLayoutParams();
        layoutParams1.topMargin = topMargin - px2dip;
        LogUtil.d(TAG, "topMargin " + (topMargin - px2dip));
        int currentTop = (topMargin - markToTopValue) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapFrameLayout.getLayoutParams();
        if (topMargin == mTopMin) {
            // Matches the slide: from 280 to 150 before scaling the map moved by -(280-150)/2,
            // which is -65.
            params.topMargin = BackwardSupportUtil.px2dip(this, -65);
        } else if (topMargin == mTopMax) {
            params.topMargin = 0;
        } else {
            params.topMargin += currentTop;
        }
        LogUtil.d(TAG, "topMargin " + params.topMargin);
        mMapFrameLayout.requestLayout();
        // Caching the new margin makes the next call's half-step measure from this position.
        markToTopValue = topMargin;
        mTipsRelativeLayout.requestLayout();
        mMyPosition.requestLayout();
    }

    /**
     * A vertical-only translation from 0 to toYDelta that can start on several views; setView
     * returns this so calls can be chained.
     */
    public static class ViewTranslateAnimation extends TranslateAnimation {
        private List<View> views = new ArrayList<View>();
        public ViewTranslateAnimation(float toYDelta) {
            super(0, 0, 0, toYDelta);
        }
        public final ViewTranslateAnimation setView(View view) {
            views.add(view);
            return this;
        }
        /**
         * Fill-after keeps the end offset on screen once the animation stops.
         */
        public final ViewTranslateAnimation create() {
            this.setFillEnabled(true);
            this.setFillAfter(true);
            return this;
        }
        @Override
        public void start() {
            // Starting goes through View.startAnimation on each collected view, so views must be
            // added before start is called.
            for (View v : views) {
                v.startAnimation(this);
            }
        }
    }


}
