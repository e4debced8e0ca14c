/*
 * Shows the details of one shared-rental room and lets the user collect, share, navigate to or
 * order it. getHouseInfo posts a request through the Retrofit service, and its success callback
 * fills the image banner, the text fields, a static AMap marker, the list of sibling rooms and two
 * configuration tabs. The "activity" intent extra picks the mode: "0" shows the order button and
 * collect icon and hides location sharing and the phone number, and any other value does the
 * reverse. Click handlers read fields that the callback sets, so they act on the last loaded room
 * and see defaults before the first response. Tapping a sibling room reloads the page in place,
 * and the MapView receives each lifecycle call the activity gets.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.share.ShareSearch;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.adapter.JointDetailAdapter;
import com.ralbenor.app.adapter.ViewPagerAdapter;
import com.ralbenor.app.fragments.PublicConfigureFragment;
import com.ralbenor.app.fragments.RoomConfigureFragment;
import com.ralbenor.app.model.request.HouseInfoRequestModel;
import com.ralbenor.app.model.response.HouseInfoResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.NoScrollViewPager;
import com.ralbenor.app.utils.ShareUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class JointDetailActivity extends AppCompatActivity {

    private Banner mBanner_whole_detail;
    private ImageView mIv_collect;
    private MapView mMv_house_info;
    private RoomConfigureFragment roomFragment;
    private LinearLayout mLl_order_whole_detail;
    private PublicConfigureFragment publicFragment;
    private DialogUtil dialogUtil;
    private Service mService;
    private RecyclerView mRv_joint_detail;
    private TextView mTv_share_detail, mTv_mobile_whole_detail, mTv_time_whole_detail, mTv_content_whole_detail, mTv_price_whole_detail, mTv_max_whole_detail, mTv_title_whole_detail, mTv_room_whole_detail, mTv_floor_whole_detail, mTv_acreage_whole_detail;
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Mirrors the server's collect flag from the last response, and is then replaced by whatever
     * Constants.addCollect or deleteCollect returns when the user toggles it.
     */
    private boolean isCollect;
    private NoScrollViewPager scrollViewPager;
    private TabLayout mTl_joint_detail;
    private Gson gson = new Gson();

    /**
     * Stays true until the first successful response builds the tab fragments and ViewPager; later
     * responses only push new data into those same fragments.
     */
    public boolean isFirst = true;
    /**
     * Copied from the response; the order handler goes on to WebViewActivity only when this equals
     * "0".
     */
    private String falseFlag;
    private String shareImageUrl;
    private String shareContext;
    /**
     * Both come from the latest response and are null until it arrives; houseIdStr holds sorceId,
     * not the houseId extra.
     */
    private String price, houseIdStr;
    /**
     * The coordinates default to 0.0 and dName to null until a response is parsed; location
     * sharing and the navigation dialog both read these three fields.
     */
    private double dLat;
    private double dLon;
    private String dName;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_detail);
        StatusBarUtils.setLightMode(JointDetailActivity.this);
        findViewById(R.id.ll_return_button_toolbar).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.tv_toolBar)).setText("房屋详情");
        dialogUtil = new DialogUtil(this);
        // The same DialogUtil is given to the service factory and to each ApiCallback.
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        initView();
        // Calls equals on the extra directly, so callers must always put an "activity" string into
        // the intent.
        if (getIntent().getStringExtra("activity").equals("0")) {
            mLl_order_whole_detail.setVisibility(View.VISIBLE);
            mIv_collect.setVisibility(View.VISIBLE);
            mTv_share_detail.setVisibility(View.GONE);
            mTv_mobile_whole_detail.setVisibility(View.INVISIBLE);
        } else {
            mLl_order_whole_detail.setVisibility(View.GONE);
            mIv_collect.setVisibility(View.GONE);
            mTv_share_detail.setVisibility(View.VISIBLE);
            mTv_mobile_whole_detail.setVisibility(View.VISIBLE);
        }
        // Collecting needs a stored login state equal to LOGIN_STATE_TRUE; both an empty value and
        // any other value end in the same login toast.
        findViewById(R.id.ll_collect).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(JointDetailActivity.this, Constants.LOGIN_STATE, ""))) {
                if (SharedPreferencesUtil.getStringValue(JointDetailActivity.this, Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                    if (isCollect) {
                        // The toggle's new state is taken from the helper's return value rather
                        // than flipped locally, and it targets houseIdStr, the room currently on
                        // screen.
                        isCollect = Constants.deleteCollect(this, mService, dialogUtil, Constants.getUserId(JointDetailActivity.this), houseIdStr, mIv_collect);
                    } else {
                        isCollect = Constants.addCollect(this, mService, dialogUtil, Constants.getUserId(JointDetailActivity.this), houseIdStr, mIv_collect);
                    }
                } else {
                    ToastUtils.showShortToast(JointDetailActivity.this, "请先登录");
                }
            } else {
                ToastUtils.showShortToast(JointDetailActivity.this, "请先登录");
            }
        });
        findViewById(R.id.tv_share_detail).setOnClickListener(v -> {
            // Asks AMap's ShareSearch for a share URL for the house location asynchronously; only
            // the location callback is handled, and the other overrides are left empty.
            ShareSearch shareSearch = new ShareSearch(getApplicationContext());
            shareSearch.setOnShareSearchListener(new ShareSearch.OnShareSearchListener() {
                @Override
                public void onPoiShareUrlSearched(String s, int i) {
                }

                @Override
                public void onLocationShareUrlSearched(String s, int i) {
                    // Any result code other than success ends the callback quietly, with no share
                    // sheet and no message.
                    if (i != AMapException.CODE_AMAP_SUCCESS) {
                        return;
                    }
                    //	创建分享所需要的内容对象
                    ShareUtil shareUtil = new ShareUtil(JointDetailActivity.this, s, "查看地址", "");
                    //	开始分享
                    shareUtil.startShare();
                }

                @Override
                public void onNaviShareUrlSearched(String s, int i) {

                }

                @Override
                public void onBusRouteShareUrlSearched(String s, int i) {

                }

                @Override
                public void onWalkRouteShareUrlSearched(String s, int i) {

                }

                @Override
                public void onDrivingRouteShareUrlSearched(String s, int i) {

                }
            });
            // Built from the fields set by the last response, so tapping before any load shares
            // the point 0,0 with a null name.
            LatLonSharePoint point = new LatLonSharePoint(dLat, dLon, dName);
            shareSearch.searchLocationShareUrlAsyn(point);
        });
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            // The share request goes ahead only when Constants.isFastDoubleClick() returns true.
            if (Constants.isFastDoubleClick()) {
                if (getIntent().getStringExtra("activity").equals("0")) {
                    // Mode "0" passes "1" as the last argument and every other mode passes "2";
                    // the other arguments are the last loaded room's id, price, first image and
                    // summary text.
                    Constants.getShareUrl(this, mService, dialogUtil, houseIdStr, Constants.getUserId(JointDetailActivity.this), price, shareImageUrl, shareContext, "1", "", "1");
                } else {
                    Constants.getShareUrl(this, mService, dialogUtil, houseIdStr, Constants.getUserId(JointDetailActivity.this), price, shareImageUrl, shareContext, "1", "", "2");
                }
            }
        });
        // Ordering checks, in this order, a login state equal to LOGIN_STATE_TRUE, then a stored
        // "isCertName" of "1", then falseFlag "0"; each failed step shows its own toast and stops.
        mLl_order_whole_detail.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(JointDetailActivity.this, Constants.LOGIN_STATE, ""))) {
                if (SharedPreferencesUtil.getStringValue(JointDetailActivity.this, Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(JointDetailActivity.this, "isCertName", ""))) {
                        if (SharedPreferencesUtil.getStringValue(JointDetailActivity.this, "isCertName", "").equals("1")) {
                            if ("0".equals(falseFlag)) {
                                // Opens the order page in WebViewActivity with type "9" and
                                // rent_type "1" for the room currently shown.
                                Intent intent = new Intent(JointDetailActivity.this, WebViewActivity.class);
                                intent.putExtra("houseId", houseIdStr);
                                intent.putExtra("type", "9");
                                intent.putExtra("rent_type", "1");
                                intent.putExtra("title", "立即下单");
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast(JointDetailActivity.this, "请预约看房后再下单");
                            }
                        } else {
                            ToastUtils.showShortToast(JointDetailActivity.this, "请先完成实名认证");
                        }
                    } else {
                        ToastUtils.showShortToast(JointDetailActivity.this, "请先完成实名认证");
                    }
                } else {
                    ToastUtils.showShortToast(JointDetailActivity.this, "请先登录");
                }
            } else {
                ToastUtils.showShortToast(JointDetailActivity.this, "请先登录");
            }
        });

        // The MapView must get onCreate with the saved state before getMap is used in the response
        // callback.
        mMv_house_info.onCreate(savedInstanceState);
        // The first load uses the houseId, parentId and rent_type extras together with the current
        // user id.
        getHouseInfo(getIntent().getStringExtra("houseId"), getIntent().getStringExtra("parentId"), getIntent().getStringExtra("rent_type"), Constants.getUserId(JointDetailActivity.this));
    }

    /**
     * Must run before the click listeners in onCreate are attached, because they use fields
     * assigned here, such as mLl_order_whole_detail.
     */
    private void initView() {
        mTv_max_whole_detail = findViewById(R.id.tv_max_whole_detail);
        mTv_share_detail = findViewById(R.id.tv_share_detail);
        mLl_order_whole_detail = findViewById(R.id.ll_order_whole_detail);
        mRv_joint_detail = findViewById(R.id.rv_joint_detail);
        mMv_house_info = findViewById(R.id.mv_house_info);
        mIv_collect = findViewById(R.id.iv_collect);
        mBanner_whole_detail = findViewById(R.id.banner_whole_detail);
        mTv_title_whole_detail = findViewById(R.id.tv_title_whole_detail);
        mTv_room_whole_detail = findViewById(R.id.tv_room_whole_detail);
        mTv_floor_whole_detail = findViewById(R.id.tv_floor_whole_detail);
        mTv_acreage_whole_detail = findViewById(R.id.tv_acreage_whole_detail);
        mTv_time_whole_detail = findViewById(R.id.tv_time_whole_detail);
        mTv_mobile_whole_detail = findViewById(R.id.tv_mobile_whole_detail);
        mTv_price_whole_detail = findViewById(R.id.tv_price_whole_detail);
        mTv_content_whole_detail = findViewById(R.id.tv_content_whole_detail);
        scrollViewPager = findViewById(R.id.vp_joint_detail);
        mTl_joint_detail = findViewById(R.id.tl_joint_detail);
        // The navigation dialog takes the coordinates and address from the last response, and it
        // opens only when Constants.isFastDoubleClick() returns true.
        findViewById(R.id.tv_navi_detail).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                DialogUtil.showNaviDialog(JointDetailActivity.this, dLat, dLon, dName);
            }
        });
    }

    /**
     * Loads the house details and fills the page; called again when another shared room is picked.
     */
    private void getHouseInfo(String houseId, String parentId, String rentType, String memberId) {
        Call<HouseInfoResponseModel> call = mService.getHouseInfo(new HouseInfoRequestModel(houseId, parentId, rentType, memberId));
        call.enqueue(new ApiCallback<HouseInfoResponseModel>(this, null, dialogUtil) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(HouseInfoResponseModel res) {
                // Emptying the list first stops a reload for another room from appending its
                // images after the previous room's.
                imgUrlList.clear();
                falseFlag = res.houseInfo.falseFlag;

                price = res.houseInfo.monthlyPay;
                // The order page, collect and share get this sorceId, the room on screen, not the
                // houseId extra from the intent.
                houseIdStr = res.houseInfo.sorceId;

                for (int i = 0; i < res.imageInfo.size(); i++) {
                    imgUrlList.add(res.imageInfo.get(i).imageUrl);
                }
                // The banner is set up and restarted on every load, with the new list and three
                // seconds between slides.
                mBanner_whole_detail.setBannerStyle(2);
                mBanner_whole_detail.setImageLoader(new GlideImageLoader());
                mBanner_whole_detail.setImages(imgUrlList);
                mBanner_whole_detail.isAutoPlay(true);
                mBanner_whole_detail.setDelayTime(3000);
                mBanner_whole_detail.setIndicatorGravity(6);
                mBanner_whole_detail.start();
                mTv_title_whole_detail.setText(res.houseInfo.houseTitle + "室");
                mTv_max_whole_detail.setText("限住" + res.houseInfo.maxTenanter + "人");
                // The room line depends on which of livingRoom, kitchen and bathRoom are empty,
                // and the kitchen value itself is never shown. For example, room "3", livingRoom
                // "1", kitchen "1" and bathRoom "2" give "3室1厅2卫| ". If two or more of them are
                // empty, no branch matches and the view keeps its previous text.
                if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫| ");
                } else if (TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.bathRoom + "卫| ");
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫| ");
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅| ");
                }
                // For example, floor "5" and totalFloor "18" give "5/18层| ".
                mTv_floor_whole_detail.setText(res.houseInfo.floor + "/" + res.houseInfo.totalFloor + "层| ");
                mTv_acreage_whole_detail.setText("面积约" + res.houseInfo.area + "m²");
                mTv_price_whole_detail.setText(res.houseInfo.monthlyPay + "元/月");
                mTv_mobile_whole_detail.setText(res.houseInfo.phone);
                mTv_time_whole_detail.setText("可入住时间：" + res.houseInfo.checkInTime);
                mTv_content_whole_detail.setText(res.houseInfo.describe);
                // The icon and isCollect are both set from the response, so a reload resets them
                // to the server's state for the new room.
                if (res.collect) {
                    mIv_collect.setImageResource(R.drawable.icon_collect_true);
                    isCollect = true;
                } else {
                    mIv_collect.setImageResource(R.drawable.icon_collect_false);
                    isCollect = false;
                }
                aMap = mMv_house_info.getMap();
                // Clearing removes the previous room's marker before the new one is added, and
                // with scrolling and zooming turned off the map works as a static preview.
                aMap.clear();
                aMap.getUiSettings().setScrollGesturesEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(false);
                // Double.parseDouble throws on a null or non-numeric latitude or longitude, which
                // would end this callback before the fields below are set.
                LatLng latLng = new LatLng(Double.parseDouble(res.houseInfo.latitude), Double.parseDouble(res.houseInfo.longitude));
                // The zoom is set first and the camera is then centred on the marker, so the house
                // appears at zoom level 16 with its title window open.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
                marker.setTitle(res.houseInfo.houseTitle);
                marker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.getUiSettings().setZoomControlsEnabled(false);

                dLat = Double.parseDouble(res.houseInfo.latitude);
                dLon = Double.parseDouble(res.houseInfo.longitude);
                dName = res.houseInfo.houseAddress;
                // The first image becomes the share picture; when the list is empty, shareImageUrl
                // keeps the value from the previous load.
                if (res.imageInfo.size() > 0 && res.imageInfo != null) {
                    shareImageUrl = res.imageInfo.get(0).imageUrl;
                }
                // Uses the same emptiness cases as the room line to build the share summary, for
                // example "合租·" + title + "·" + area + "m²·3室1厅2卫"; if two or more parts are
                // empty, the previous summary is kept.
                if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "合租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫";
                } else if (TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "合租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²·" + res.houseInfo.room + "室" + res.houseInfo.bathRoom + "卫";
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "合租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫";
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "合租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅";
                }

                // The adapter gets the houseId that this call requested, which may differ from the
                // sorceId stored in houseIdStr.
                JointDetailAdapter jointDetailAdapter = new JointDetailAdapter(JointDetailActivity.this, res.sharedRentInfo, houseId);
                mRv_joint_detail.setLayoutManager(new LinearLayoutManager(JointDetailActivity.this));
                mRv_joint_detail.setAdapter(jointDetailAdapter);
                // Each load builds a new adapter and listener, and each listener captures its own
                // response to look up the tapped room.
                jointDetailAdapter.setOnItemClickListener((view, position) -> {
                    if (Constants.isFastDoubleClick()) {

                        // A sibling room reloads with its own houseId, the original parentId extra
                        // and rent type "2", through this same method.
                        getHouseInfo(res.sharedRentInfo.get(position).houseId, getIntent().getStringExtra("parentId"), "2", Constants.getUserId(JointDetailActivity.this));
                    }
                });
                if (isFirst) {
                    roomFragment = new RoomConfigureFragment();
                    publicFragment = new PublicConfigureFragment();
                    // Both fragments get the whole response, serialised to JSON under "result" in
                    // one shared Bundle, before the pager is first attached.
                    String result = gson.toJson(res, HouseInfoResponseModel.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    roomFragment.setArguments(bundle);
                    publicFragment.setArguments(bundle);
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                    viewPagerAdapter.addItem(roomFragment, "房屋配置");
                    viewPagerAdapter.addItem(publicFragment, "公共配置");
                    scrollViewPager.setAdapter(viewPagerAdapter);
                    mTl_joint_detail.setupWithViewPager(scrollViewPager);
                    isFirst = false;
                } else {
                    // Later loads pass only the room and public sections to the existing fragments
                    // instead of creating new ones.
                    roomFragment.getValue(res.roomInfo);
                    publicFragment.getValue(res.publicInfo);
                }

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Adapts the Banner library's loader to Glide; path is each URL string from imgUrlList.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after the activity's own onDestroy.
        mMv_house_info.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause and onSaveInstanceState below each pass the same call on to the
        // MapView so the map follows the activity's state.
        mMv_house_info.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMv_house_info.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes its state into the same bundle that onCreate later passes back to
        // mMv_house_info.onCreate.
        mMv_house_info.onSaveInstanceState(outState);
    }
}
