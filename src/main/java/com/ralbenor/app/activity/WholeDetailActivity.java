/*
 * Shows the details of one whole-rental house, chosen by the houseId, parentId and rent_type
 * extras, and lets the user favourite, share, navigate to or order it. onCreate binds the views,
 * picks one of two layouts from the "activity" extra, wires the click handlers and then calls
 * getHouseInfo. The async success callback fills the banner, text fields, amenity icons and map.
 * It also stores the state the handlers read later: price, falseFlag, the coordinates, the share
 * image and the share text. Until that response arrives, those fields keep their defaults (null
 * strings, 0.0 coordinates), and the handlers use whatever is there. The MapView gets every
 * lifecycle call forwarded from the activity.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.ralbenor.app.R;
import com.ralbenor.app.model.request.HouseInfoRequestModel;
import com.ralbenor.app.model.response.HouseInfoResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.ShareUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class WholeDetailActivity extends AppCompatActivity {

    private LinearLayout mLl_order_whole_detail;
    private MapView mMv_house_info;
    /**
     * Coordinates and address of the house. getHouseInfo sets them from the response, and the
     * navigation dialog and the location-share link read them. Before the response they are 0.0,
     * 0.0 and null.
     */
    private double dLat;
    private double dLon;
    private String dName;
    private TextView mTv_share_detail;
    private ImageView mIv_collect;
    private Banner mBanner_whole_detail;
    private TextView mTv_title_whole_detail; //标题  户型
    private TextView mTv_room_whole_detail; //室厅卫
    private TextView mTv_floor_whole_detail;//楼层
    private TextView mTv_acreage_whole_detail;//面积
    private TextView mTv_time_whole_detail;//时间
    private TextView mTv_mobile_whole_detail;//手机
    private TextView mTv_price_whole_detail;//价格
    private TextView mTv_bed_whole_detail;//床
    private TextView mTv_yg_whole_detail;//衣柜
    private TextView mTv_table_whole_detail;//桌子
    private TextView mTv_desk_whole_detail;//书桌
    private TextView mTv_sofa_whole_detail;//沙发
    private TextView mTv_tv_whole_detail;//电视
    private TextView mTv_fridge_whole_detail;//冰箱
    private TextView mTv_xyj_whole_detail;//洗衣机
    private TextView mTv_kt_whole_detail;//空调
    private TextView mTv_yyj_whole_detail;//油烟机
    private TextView mTv_rsq_whole_detail;//热水器
    private TextView mTv_rqz_whole_detail;//燃气灶
    private TextView mTv_content_whole_detail; //描述

    /**
     * Mirrors the server's favourite state. getHouseInfo sets it from res.collect, and each tap on
     * ll_collect replaces it with the value returned by the add or delete helper.
     */
    private boolean isCollect;
    private DialogUtil dialogUtil;
    private Service mService;
    /**
     * Banner image URLs. The list is cleared before each refill, so a second response replaces the
     * images instead of appending to them.
     */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Monthly rent string from the response, passed unchanged into the share call.
     */
    private String price;
    /**
     * URL of the first image in the response. It stays null when the response has no images.
     */
    private String shareImageUrl;
    /**
     * Share text built in getHouseInfo. It stays null when none of the room-count branches
     * matches.
     */
    private String shareContext;
    private String falseFlag; //"0" 时可直接下单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whole_detail);

        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return_button_toolbar).setOnClickListener((v) -> {
            finish();
        });

        TextView tv_title = findViewById(R.id.tv_toolBar);
        tv_title.setText("房屋详情");
        dialogUtil = new DialogUtil(this);
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        initView();
        // An "activity" extra of "0" shows the order bar and the favourite icon and hides the
        // map-share button and the phone number. Any other value shows the reverse. The extra must
        // be present, because equals is called on it directly.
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
        // Toggles the favourite. The current isCollect chooses delete or add, and the helper's
        // return value becomes the new state, so a failed call can leave it unchanged. The helper
        // also receives the icon view.
        findViewById(R.id.ll_collect).setOnClickListener((v) -> {
            if (isCollect) {
                isCollect = Constants.deleteCollect(this, mService, dialogUtil, Constants.getUserId(this), getIntent().getStringExtra("houseId"), mIv_collect);
            } else {
                isCollect = Constants.addCollect(this, mService, dialogUtil, Constants.getUserId(this), getIntent().getStringExtra("houseId"), mIv_collect);
            }
        });

        // Builds a share link only when Constants.isFastDoubleClick() returns true. Apart from the
        // last argument, the two branches are identical: "1" for the "activity" == "0" layout and
        // "2" otherwise.
        findViewById(R.id.ll_share).setOnClickListener((v) -> {
            if (Constants.isFastDoubleClick()) {
                if (getIntent().getStringExtra("activity").equals("0")) {
                    Constants.getShareUrl(this, mService, dialogUtil, getIntent().getStringExtra("houseId"), Constants.getUserId(this), price, shareImageUrl, shareContext, "1", "", "1");
                } else {
                    Constants.getShareUrl(this, mService, dialogUtil, getIntent().getStringExtra("houseId"), Constants.getUserId(this), price, shareImageUrl, shareContext, "1", "", "2");
                }
            }
        });

        // Each tap creates a fresh ShareSearch and asks it for a location share URL. Only
        // onLocationShareUrlSearched does anything, because that is the only search this handler
        // starts.
        findViewById(R.id.tv_share_detail).setOnClickListener((v) -> {
            ShareSearch mShareSearch = new ShareSearch(getApplicationContext());//初始化
            mShareSearch.setOnShareSearchListener(new ShareSearch.OnShareSearchListener() {
                @Override
                public void onPoiShareUrlSearched(String s, int i) {

                }

                @Override
                public void onLocationShareUrlSearched(String s, int i) {
                    // Any result code other than success is dropped without a message, so nothing
                    // is shared.
                    if (i != AMapException.CODE_AMAP_SUCCESS) {
                        return;
                    }
                    ShareUtil shareUtil = new ShareUtil(WholeDetailActivity.this, s, "查看地址", "");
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
            // Uses whatever dLat, dLon and dName hold at tap time. Before getHouseInfo succeeds,
            // that is 0.0, 0.0 and null.
            LatLonSharePoint la = new LatLonSharePoint(dLat, dLon, dName);
            //按坐标和地址名生成位置分享链接
            mShareSearch.searchLocationShareUrlAsyn(la);
        });

        // The order flow has four gates, checked in order. LOGIN_STATE must be non-empty and equal
        // LOGIN_STATE_TRUE, otherwise the toast asks the user to log in. "isCertName" must be "1",
        // otherwise it asks for real-name verification. falseFlag must be "0", otherwise it asks
        // the user to book a viewing first. Only when all pass does the WebViewActivity open with
        // type "9" and rent_type "1". falseFlag is null until the response arrives, so an early
        // tap gets the booking toast.
        mLl_order_whole_detail.setOnClickListener((v) -> {

            //下单
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(WholeDetailActivity.this, Constants.LOGIN_STATE, ""))) {
                if (SharedPreferencesUtil.getStringValue(WholeDetailActivity.this, Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(WholeDetailActivity.this, "isCertName", ""))) {
                        if (SharedPreferencesUtil.getStringValue(WholeDetailActivity.this, "isCertName", "").equals("1")) {
                            if ("0".equals(falseFlag)) {
                                Intent intent = new Intent(WholeDetailActivity.this, WebViewActivity.class);
                                intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                                intent.putExtra("type", "9");
                                intent.putExtra("rent_type", "1");
                                intent.putExtra("title", "立即下单");
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast(WholeDetailActivity.this, "请预约看房后再下单");
                            }
                        } else {
                            ToastUtils.showShortToast(WholeDetailActivity.this, "请先完成实名认证");
                        }
                    } else {
                        ToastUtils.showShortToast(WholeDetailActivity.this, "请先完成实名认证");
                    }
                } else {
                    ToastUtils.showShortToast(WholeDetailActivity.this, "请先登录");//登录
                }
            } else {
                ToastUtils.showShortToast(WholeDetailActivity.this, "请先登录");//登录
            }
        });
        // The MapView must receive onCreate before getHouseInfo's callback calls getMap on it.
        // That is why this comes before the request.
        mMv_house_info.onCreate(savedInstanceState);
        // All four request values come from intent extras and the stored user id. Extras that are
        // absent are passed as null.
        getHouseInfo(getIntent().getStringExtra("houseId"), getIntent().getStringExtra("parentId"), getIntent().getStringExtra("rent_type"), Constants.getUserId(this));
    }

    /**
     * Must run before the handlers in onCreate are attached, because they dereference these
     * fields.
     */
    private void initView() {
        mTv_share_detail = findViewById(R.id.tv_share_detail);
        mLl_order_whole_detail = findViewById(R.id.ll_order_whole_detail);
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
        mTv_bed_whole_detail = findViewById(R.id.tv_bed_whole_detail);
        mTv_yg_whole_detail = findViewById(R.id.tv_yg_whole_detail);
        mTv_table_whole_detail = findViewById(R.id.tv_table_whole_detail);
        mTv_desk_whole_detail = findViewById(R.id.tv_desk_whole_detail);
        mTv_sofa_whole_detail = findViewById(R.id.tv_sofa_whole_detail);
        mTv_tv_whole_detail = findViewById(R.id.tv_tv_whole_detail);
        mTv_fridge_whole_detail = findViewById(R.id.tv_fridge_whole_detail);
        mTv_xyj_whole_detail = findViewById(R.id.tv_xyj_whole_detail);
        mTv_kt_whole_detail = findViewById(R.id.tv_kt_whole_detail);
        mTv_yyj_whole_detail = findViewById(R.id.tv_yyj_whole_detail);
        mTv_rsq_whole_detail = findViewById(R.id.tv_rsq_whole_detail);
        mTv_rqz_whole_detail = findViewById(R.id.tv_rqz_whole_detail);
        mTv_content_whole_detail = findViewById(R.id.tv_content_whole_detail);

        // Like the share button, the navigation dialog opens only when
        // Constants.isFastDoubleClick() returns true, and it reads the coordinates current at
        // click time.
        findViewById(R.id.tv_navi_detail).setOnClickListener((v) -> {
            if (Constants.isFastDoubleClick()) {
                DialogUtil.showNaviDialog(WholeDetailActivity.this, dLat, dLon, dName);
            }
        });
    }

    /**
     * Sends one request and does all screen filling in onSuccess. onFail is empty, so on failure
     * the views keep their layout defaults and the shared fields stay unset.
     */
    private void getHouseInfo(String houseId, String parentId, String rentType, String memberId) {
        Call<HouseInfoResponseModel> call = mService.getHouseInfo(new HouseInfoRequestModel(houseId, parentId, rentType, memberId));
        call.enqueue(new ApiCallback<HouseInfoResponseModel>(this, null, dialogUtil) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(HouseInfoResponseModel res) {
                // Saved before the views are filled, so the share and order handlers can use these
                // values later.
                price = res.houseInfo.monthlyPay;
                falseFlag = res.houseInfo.falseFlag;
                imgUrlList.clear();
                for (int j = 0; j < res.imageInfo.size(); j++) {
                    imgUrlList.add(res.imageInfo.get(j).imageUrl);
                }
                // The banner is configured fresh on each success and started last, after images,
                // loader and timing are set. The delay is 3000 ms between slides.
                mBanner_whole_detail.setBannerStyle(2);    //设置banner样式
                mBanner_whole_detail.setImageLoader(new GlideImageLoader());   //设置图片加载器
                mBanner_whole_detail.setImages(imgUrlList);  //设置图片集合
                mBanner_whole_detail.isAutoPlay(true);  //设置自动轮播
                mBanner_whole_detail.setDelayTime(3000);  //设置轮播时间
                mBanner_whole_detail.setIndicatorGravity(6);//设置指示器位置（当banner模式中有指示器时）
                mBanner_whole_detail.start();  //banner设置方法全部调用完毕时最后调用

                // Shows the title with "室" appended.
                mTv_title_whole_detail.setText(res.houseInfo.houseTitle + "室"); //标题加户型
                // Builds the room line from which of livingRoom, kitchen and bathRoom are empty.
                // Example: room "2", livingRoom "1", kitchen "1", bathRoom "1" gives "2室1厅1卫| ".
                // The same values with livingRoom empty give "2室1卫| ". With bathRoom empty they
                // give "2室1厅| ". When kitchen is empty the text is the same as the all-present
                // case. Two or more empty fields match no branch, and the view keeps its previous
                // text.
                if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫" + "| ");//室厅卫
                } else if (TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.bathRoom + "卫" + "| ");//室厅卫
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫" + "| ");//室厅卫
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    mTv_room_whole_detail.setText(res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + "| ");//室厅卫
                }

                // Example: floor "5" and totalFloor "18" give "5/18层| ".
                mTv_floor_whole_detail.setText(res.houseInfo.floor + "/" + res.houseInfo.totalFloor + "层" + "| ");//楼层
                mTv_acreage_whole_detail.setText("面积约" + res.houseInfo.area + "m²");//面积约
                mTv_price_whole_detail.setText(res.houseInfo.monthlyPay + "元/月");//月租金
                mTv_mobile_whole_detail.setText(res.houseInfo.phone);//手机号
                mTv_time_whole_detail.setText("可入住时间：" + res.houseInfo.checkInTime);//可入住时间
                // Each roomInfo entry whose infoType is one of the twelve codes "1" to "12"
                // switches the matching amenity view to its "_true" icon and the tab_unSelect text
                // color. Other codes are ignored, and duplicate codes just reapply the same look.
                // Views are only switched on here, never reset, so an amenity missing from the
                // list keeps its layout appearance.
                for (int j = 0; j < res.roomInfo.size(); j++) {
                    // infoType must be non-null for each entry, since equals is called on it.
                    if (res.roomInfo.get(j).infoType.equals("8")) {
                        mTv_bed_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_bed_true), null, null);
                        mTv_bed_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("9")) {
                        mTv_yg_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_yg_true), null, null);
                        mTv_yg_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("10")) {
                        mTv_table_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_table_true), null, null);
                        mTv_table_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("11")) {
                        mTv_desk_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_desk_true), null, null);
                        mTv_desk_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("12")) {
                        mTv_sofa_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sofa_true), null, null);
                        mTv_sofa_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("3")) {
                        mTv_tv_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_tv_true), null, null);
                        mTv_tv_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("1")) {
                        mTv_fridge_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fridge_true), null, null);
                        mTv_fridge_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("6")) {
                        mTv_xyj_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_washingmachine_true), null, null);
                        mTv_xyj_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("2")) {
                        mTv_kt_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_airconditioner_true), null, null);
                        mTv_kt_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("5")) {
                        mTv_yyj_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_lampblackmachine_true), null, null);
                        mTv_yyj_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("4")) {
                        mTv_rsq_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_heater_true), null, null);
                        mTv_rsq_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                    if (res.roomInfo.get(j).infoType.equals("7")) {
                        mTv_rqz_whole_detail.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_gasstove_true), null, null);
                        mTv_rqz_whole_detail.setTextColor(getResources().getColor(R.color.tab_unSelect));
                    }
                }
                mTv_content_whole_detail.setText(res.houseInfo.describe);//描述
                // The icon and isCollect are set together so the toggle handler starts from the
                // server's state.
                if (res.collect) {
                    //收藏
                    mIv_collect.setImageResource(R.drawable.icon_collect_true);
                    isCollect = true;
                } else {
                    //没收藏
                    mIv_collect.setImageResource(R.drawable.icon_collect_false);
                    isCollect = false;
                }
                // aMap is taken from the view only here, after the MapView has received onCreate.
                // Dragging and zooming are turned off so the map stays fixed on the house.
                aMap = mMv_house_info.getMap();
                aMap.getUiSettings().setScrollGesturesEnabled(false);//禁止拖动手势
                aMap.getUiSettings().setZoomGesturesEnabled(false);//禁止缩放手势
                //设置中心点和缩放比例
                LatLng mLatLng = new LatLng(Double.parseDouble(res.houseInfo.latitude), Double.parseDouble(res.houseInfo.longitude));
                // The zoom is applied first and the centre second, as two separate camera moves.
                // The marker's info window is opened at once so the title shows without a tap.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                final Marker marker = aMap.addMarker(new MarkerOptions().position(mLatLng));
                marker.setTitle(res.houseInfo.houseTitle);
                marker.showInfoWindow();

                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                //隐藏缩放按钮
                aMap.getUiSettings().setZoomControlsEnabled(false);
                // The same strings are parsed again into the fields the navigation and share
                // handlers read, and the address, not the title, becomes dName.
                dLat = Double.parseDouble(res.houseInfo.latitude);
                dLon = Double.parseDouble(res.houseInfo.longitude);
                dName = res.houseInfo.houseAddress;
                // Only the first image is used as the share picture. With an empty list the field
                // keeps its earlier value.
                if (res.imageInfo.size() > 0 && res.imageInfo != null) {
                    shareImageUrl = res.imageInfo.get(0).imageUrl;
                }
                // The share text follows the same branch rules as the room line, prefixed with
                // "整租·", the title and the area. Example: title "T", area "80", room "2",
                // livingRoom "1", bathRoom "1" gives "整租·T·80m²·2室1厅1卫", with no trailing "| ".
                if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "整租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²" + "·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫";
                } else if (TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "整租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²" + "·" + res.houseInfo.room + "室" + res.houseInfo.bathRoom + "卫";
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && TextUtils.isEmpty(res.houseInfo.kitchen) && !TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "整租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²" + "·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅" + res.houseInfo.bathRoom + "卫";
                } else if (!TextUtils.isEmpty(res.houseInfo.livingRoom) && !TextUtils.isEmpty(res.houseInfo.kitchen) && TextUtils.isEmpty(res.houseInfo.bathRoom)) {
                    shareContext = "整租·" + res.houseInfo.houseTitle + "·" + res.houseInfo.area + "m²" + "·" + res.houseInfo.room + "室" + res.houseInfo.livingRoom + "厅";
                }
            }

            // A failed request does nothing here beyond whatever ApiCallback does with the dialog.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Adapter that lets the banner load each image through Glide. path is each entry of
     * imgUrlList.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Glide is bound to the context the banner passes in, and the result is loaded
            // straight into the banner's ImageView.
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * The map's onDestroy is called after the activity's. This pairing, like the three below,
     * forwards the activity lifecycle the MapView needs to manage its rendering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMv_house_info.onDestroy();//销毁地图
    }

    /**
     * Map drawing resumes together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMv_house_info.onResume();//重新绘制加载地图
    }

    /**
     * Map drawing pauses whenever the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMv_house_info.onPause();//暂停地图的绘制
    }

    /**
     * The map writes its state into the same bundle that onCreate later passes back to
     * mMv_house_info.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMv_house_info.onSaveInstanceState(outState);//保存地图当前的状态
    }

    /**
     * Null until the first successful response and only assigned in getHouseInfo's callback, so
     * nothing else should use it before then.
     */
    private AMap aMap;
}
