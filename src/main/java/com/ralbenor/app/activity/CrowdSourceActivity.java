/*
 * Shows a crowdsourcing home screen: a profile header loaded from the server, a grid of entry
 * points most of which open only for crowdsourcing members, and a tabbed list of nearby houses
 * driven by a single device location fix. onCreate wires the views and handlers and starts
 * location if permission is already granted. It then calls getInfo before getCityList, because
 * getInfo builds the Service and DialogUtil that the other requests reuse. A successful fix stores
 * the coordinates and calls getNearbyHouseInfo, which builds the two recommendation fragments once
 * and afterwards refreshes them in place. Pull-to-refresh, and EventBus events posted elsewhere,
 * reload the profile.
 */
package com.ralbenor.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.adapter.ViewPagerAdapter;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.eventmessage.ScoreEvent;
import com.ralbenor.app.fragments.RecommendJointRentFragment;
import com.ralbenor.app.fragments.RecommendWholeRentFragment;
import com.ralbenor.app.model.request.CityListRequestModel;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.request.NearbyHouseRequestModel;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.model.response.CrowdSourceResponseModel;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.CircleImageView;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.NoScrollViewPager;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CrowdSourceActivity extends AppCompatActivity {

    /**
     * Header views filled by getInfo's success callback; the referral code view keeps its previous
     * text when the server returns an empty code.
     */
    private TextView mTv_toolBar, mTv_name_crowd_source, mTv_code_crowd_source, mTv_integral_crowd_source, mTv_level_crowd_source;
    private CircleImageView mIv_header_crowd_source;
    private TabLayout mTl_crowd_source;
    private NoScrollViewPager mVp_crowd_source;
    private SmartRefreshLayout mSrl_crowd_source;
    private LinearLayout mLl_crowd_source;
    /**
     * Reused by every click handler; each handler builds a fresh Intent here right before starting
     * the activity.
     */
    private Intent mIntent;

    /**
     * Both fragments stay null until the first nearby-house response with at least one listing;
     * getNearbyHouseInfo tests mJointRentFragment for null to choose between building the tabs and
     * refreshing them.
     */
    private RecommendJointRentFragment mJointRentFragment;
    private RecommendWholeRentFragment mWholeRentFragment;

    /**
     * All null until the matching request succeeds. isCrowdSource is compared with "1" to gate the
     * entry points, so taps before getInfo returns are treated as non-member taps. cityRes holds
     * the city list serialized as JSON.
     */
    private String referralCode,  isCrowdSource, certName, certDuty, cityRes;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set to true on the first pull-to-refresh and never reset, so afterwards getNearbyHouseInfo
     * always takes the refresh branch.
     */
    private boolean isRefresh = false;
    private DialogUtil dialogUtil;
    private Service service;
    /**
     * City read from shared preferences in onCreate; it is sent with the nearby-house query, not
     * the city reported by the location fix.
     */
    private String cityStr = null;
    /**
     * Coordinates saved by the location listener as strings; they stay null until a fix succeeds,
     * so pull-to-refresh skips the nearby-house query before then.
     */
    private String longStr = null;
    private String latStr = null;

    private Gson gson = new Gson();


    /**
     * Binds the layout, starts location, attaches all click handlers and fires the initial profile
     * and city-list requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_source);

        StatusBarUtils.setLightMode(this);

        // Registered here and unregistered in onDestroy, so the two onEvent subscribers only
        // receive events while this screen exists.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> {
            finish();
        });
        mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.crowd_source_home));

        // An empty default keeps cityStr non-null; the refresh listener then treats the empty city
        // as missing and does not query nearby houses.
        cityStr = SharedPreferencesUtil.getStringValue(CrowdSourceActivity.this, "city", "");
        initLocation();
        // Location starts immediately only when both coarse and fine permission are granted;
        // otherwise the request below uses code 100, which onRequestPermissionsResult checks
        // before starting location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ToastUtils.showShortToast(this, getString(R.string.location_permission_fail));
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
        mIv_header_crowd_source = findViewById(R.id.iv_header_crowd_source);
        mTv_name_crowd_source = findViewById(R.id.tv_name_crowd_source);
        mTv_code_crowd_source = findViewById(R.id.tv_code_crowd_source);
        mTv_integral_crowd_source = findViewById(R.id.tv_integral_crowd_source);
        mTv_level_crowd_source = findViewById(R.id.tv_level_crowd_source);
        mLl_crowd_source = findViewById(R.id.ll_crowd_source);
        mTl_crowd_source = findViewById(R.id.tl_crowd_source);
        mVp_crowd_source = findViewById(R.id.vp_crowd_source);
        mSrl_crowd_source = findViewById(R.id.srl_crowd_source);
        // Load-more is turned off below, so only the header's pull-to-refresh gesture is active;
        // ApiCallback receives this layout, presumably to end the refresh animation.
        mSrl_crowd_source.setRefreshFooter(new ClassicsFooter(this));
        mSrl_crowd_source.setRefreshHeader(new ClassicsHeader(this));

        mSrl_crowd_source.setEnableLoadMore(false);
        // Refresh always reloads the profile, but it reloads nearby houses only when the city and
        // both coordinates are non-empty.
        mSrl_crowd_source.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            getInfo(Constants.getUserId(this));
            if (!TextUtils.isEmpty(cityStr) && !TextUtils.isEmpty(longStr) && !TextUtils.isEmpty(latStr)) {
                getNearbyHouseInfo(longStr, latStr, cityStr, Constants.getUserId(this));
            }
        });

        // 状态
        findViewById(R.id.ll_status_entrust).setOnClickListener(v -> {
            // Every handler below acts only when Constants.isFastDoubleClick() returns true.
            if (Constants.isFastDoubleClick()) {
                // Members (isCrowdSource equal to "1") get the target screen; everyone else,
                // including a user whose profile has not loaded yet, gets a "not a crowdsourcing
                // member" toast. The same pattern repeats in the handlers that follow.
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, EntrustStatusActivity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }
            }

        });
        // 新的任务
        findViewById(R.id.tv_new_task_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                // The check is inverted here: members are told they already joined, and only
                // non-members reach NewTaskActivity.
                if ("1".equals(isCrowdSource)) {
                    ToastUtils.showShortToast(this, "您已成为众包人员");
                } else {
                    mIntent = new Intent(this, NewTaskActivity.class);
                    // Passes the two verification flags from the profile response; both are null
                    // if getInfo has not succeeded yet.
                    mIntent.putExtra("cert_name", certName);
                    mIntent.putExtra("cert_duty", certDuty);
                    startActivity(mIntent);
                }
            }
        });
        // 任务中心
        findViewById(R.id.tv_task_center_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, TaskCenterActivity.class);
                    // Forwards the preference city and the cached city-list JSON; cityRes is null
                    // if getCityList has not returned.
                    mIntent.putExtra("city", cityStr);
                    mIntent.putExtra("city_list", cityRes);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }

            }
        });
        // 赚钱攻略
        findViewById(R.id.tv_money_strategy_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, WebViewActivity.class);
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("title", "赚钱攻略");
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }


            }
        });
        // 拉新
        findViewById(R.id.tv_lx_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, WebViewActivity.class);
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("title", "拉新有奖");
                    mIntent.putExtra("referralCode", referralCode);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }


            }
        });
        // 房源托管
        findViewById(R.id.tv_house_trust_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, HouseTrustListActivity.class);
                    // Only this handler and the referral-reward handler forward the referral code.
                    mIntent.putExtra("referralCode",referralCode);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }

            }
        });
        // 我的团队
        findViewById(R.id.tv_team_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, MyTeamActivity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }


            }
        });
        // 佣金记录
        findViewById(R.id.tv_order_record_crowd_sourse).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, OrderRecordActivity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }

            }
        });
        // 众包评价
        findViewById(R.id.tv_evaluate_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, EvaluateActivity.class);
                    mIntent.putExtra("title", "众包评价");
                    mIntent.putExtra("code", "1");
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }


            }
        });
        // 更多推荐
        findViewById(R.id.tv_more_crowd_source).setOnClickListener(v -> {
            // This entry is not gated by membership; it opens the house list with the same city
            // and city-list extras as the task center.
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(this, HouseListActivity.class);
                mIntent.putExtra("enter", "2");
                mIntent.putExtra("city", cityStr);
                mIntent.putExtra("city_list", cityRes);
                mIntent.putExtra("activity", "1");
                startActivity(mIntent);
            }
        });
        // 积分
        findViewById(R.id.ll_integral).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if ("1".equals(isCrowdSource)) {
                    mIntent = new Intent(this, IntegralActivity.class);
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortToast(this, "您还不是众包人员");
                }


            }
        });
        // Must run before getCityList, since getInfo assigns service and dialogUtil, which
        // getCityList dereferences and passes on.
        getInfo(Constants.getUserId(CrowdSourceActivity.this));
        getCityList(cityStr);
    }

    /**
     * 获取信息
     */
    private void getInfo(String id) {
        // A new DialogUtil and Service are created on every call, including each refresh and each
        // EventBus event; the nearby-house and city-list requests reuse whichever Service was
        // built last.
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<CrowdSourceResponseModel> call = service.getInfo(new MyInfoRequestModel(id));
        call.enqueue(new ApiCallback<CrowdSourceResponseModel>(this, mSrl_crowd_source, dialogUtil) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(CrowdSourceResponseModel res) {
                // The member flag and verification flags are cached in fields so the click
                // handlers can read them later without another request.
                referralCode = res.crowdsourcingDTO.referralCode;
                isCrowdSource = res.crowdsourcingDTO.iscrow;
                certName = res.crowdsourcingDTO.idCardIsauth;
                certDuty = res.crowdsourcingDTO.skillAssIsauth;

                Picasso.with(CrowdSourceActivity.this).load(res.crowdsourcingDTO.avgurl).placeholder(R.drawable.icon_header_my).into(mIv_header_crowd_source);
                mTv_name_crowd_source.setText(res.crowdsourcingDTO.nike);
                // The label changes only for a non-empty code, so an empty code on refresh leaves
                // the earlier text in place.
                if (!TextUtils.isEmpty(res.crowdsourcingDTO.referralCode)) {
                    mTv_code_crowd_source.setText("推荐码：" + res.crowdsourcingDTO.referralCode);
                }
                // Concatenates the label with the raw value; for example, a value of 120 shows
                // "积分120".
                mTv_integral_crowd_source.setText("积分" + res.crowdsourcingDTO.thisSourse);
                mTv_level_crowd_source.setText(res.crowdsourcingDTO.grade);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 获取附近的房源
     */
    private void getNearbyHouseInfo(String longStr, String lat, String city, String memberId) {
        // Only a new DialogUtil is created; the request goes through the service field, so getInfo
        // must have run first.
        dialogUtil = new DialogUtil(this);
        Call<HomeResponseModel> call = service.getNearbyHouse(new NearbyHouseRequestModel(longStr, lat, city, memberId));
        call.enqueue(new ApiCallback<HomeResponseModel>(this, mSrl_crowd_source, dialogUtil) {
            @Override
            public void onSuccess(HomeResponseModel res) {
                // The section is shown when either list has entries; for example, zero whole-rent
                // and three shared listings still show both tabs.
                if (res.entireList.size() > 0 || res.shareList.size() > 0) {
                    mLl_crowd_source.setVisibility(View.VISIBLE);
                    // First load: both fragments receive the same Bundle holding the whole
                    // response as JSON plus an "activity" marker, and the adapter orders the tabs
                    // joint rent first, then whole rent.
                    if (!isRefresh) {
                        mJointRentFragment = new RecommendJointRentFragment();
                        mWholeRentFragment = new RecommendWholeRentFragment();
                        // The fragments get the full response and are left to pick their own list
                        // out of the JSON.
                        String result = gson.toJson(res, HomeResponseModel.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        bundle.putString("activity", "1");
                        mJointRentFragment.setArguments(bundle);
                        mWholeRentFragment.setArguments(bundle);
                        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                        viewPagerAdapter.addItem(mJointRentFragment, getString(R.string.joint_rent_house_list));
                        viewPagerAdapter.addItem(mWholeRentFragment, getString(R.string.whole_rent_house_list));
                        mVp_crowd_source.setAdapter(viewPagerAdapter);
                        mTl_crowd_source.setupWithViewPager(mVp_crowd_source);
                    } else {
                        // A refresh can arrive before any tabs exist, for example when the first
                        // response was empty or failed, so the tabs are built here the same way as
                        // on first load.
                        if (mJointRentFragment == null) {
                            mJointRentFragment = new RecommendJointRentFragment();
                            mWholeRentFragment = new RecommendWholeRentFragment();
                            String result = gson.toJson(res, HomeResponseModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            bundle.putString("activity", "1");
                            mJointRentFragment.setArguments(bundle);
                            mWholeRentFragment.setArguments(bundle);
                            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                            viewPagerAdapter.addItem(mJointRentFragment, getString(R.string.joint_rent_house_list));
                            viewPagerAdapter.addItem(mWholeRentFragment, getString(R.string.whole_rent_house_list));
                            mVp_crowd_source.setAdapter(viewPagerAdapter);
                            mTl_crowd_source.setupWithViewPager(mVp_crowd_source);
                        } else {
                            // Once the tabs exist, only the lists are pushed: shareList to the
                            // joint-rent fragment and entireList to the whole-rent fragment.
                            mJointRentFragment.refreshValue(res.shareList);
                            mWholeRentFragment.refreshValue(res.entireList);
                        }
                    }
                } else {
                    // An empty response hides the section, but any existing fragments are kept and
                    // will be refreshed by a later non-empty response.
                    mLl_crowd_source.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // A failed request hides the recommendation section, as an empty result does.
                mLl_crowd_source.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void getCityList(String cityStr) {
        // Uses the city from preferences, possibly empty, as the request parameter.
        Call<CityListResponseModel> call = service.getCityList(new CityListRequestModel(cityStr));
        // Passes null instead of the refresh layout, because this request is never triggered by
        // pull-to-refresh.
        call.enqueue(new ApiCallback<CityListResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(CityListResponseModel res) {
                // Stored as a JSON string so it can travel directly as a String Intent extra to
                // the task center and house list screens.
                cityRes = gson.toJson(res, CityListResponseModel.class);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Receives location results for the client set up in initLocation. Only an error code of 0
     * counts as success: it saves the coordinates and starts the nearby-house request. Both
     * outcomes build a diagnostic text that is only written to the log.
     */
    AMapLocationListener locationListener = location -> {
        if (null != location) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if (location.getErrorCode() == 0) {
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + location.getLocationType() + "\n");
                sb.append("经    度    : " + location.getLongitude() + "\n");
                sb.append("纬    度    : " + location.getLatitude() + "\n");
                sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                sb.append("提供者    : " + location.getProvider() + "\n");

                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + location.getSatellites() + "\n");
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
                // Saved so pull-to-refresh can repeat the nearby-house query without a new fix.
                longStr = String.valueOf(location.getLongitude());
                latStr = String.valueOf(location.getLatitude());
                // The query pairs the fresh coordinates with the preference city, not with
                // location.getCity().
                getNearbyHouseInfo(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), cityStr, Constants.getUserId(CrowdSourceActivity.this));
            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误 码:" + location.getErrorCode() + "\n");
                sb.append("错误信息:" + location.getErrorInfo() + "\n");
                sb.append("错误描述:" + location.getLocationDetail() + "\n");
            }
            // The quality report is appended on both success and failure, so the log shows WiFi,
            // GPS and network state even when the fix failed.
            sb.append("***定位质量报告***").append("\n");
            sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append
                    ("\n");
            sb.append("* GPS状态：").append(getGPSStatusString(location.getLocationQualityReport().getGPSStatus())).append
                    ("\n");
            sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
            sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
            sb.append("****************").append("\n");
            String result = sb.toString();
            // The assembled report goes only to the log; nothing is shown to the user.
            Log.e("000111", result);
        }
    };

    /**
     * Creates the client on the application context and attaches the options and the listener. It
     * must run before startLocation, which dereferences locationClient.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Builds the options: high-accuracy mode without GPS priority, a 30000 ms (30 s) network
     * timeout, reverse-geocoded address, WiFi scanning and cached locations allowed. The getter
     * calls after the setters return values that are discarded.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(50000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        // Single-shot mode: each startLocation call delivers one result to the listener, so there
        // is one nearby-house request per start.
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for the location library as a
        // whole, not only for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.getDeviceModeDistanceFilter();
        mOption.getGeoLanguage();
        mOption.getHttpTimeOut();
        mOption.getInterval();
        mOption.getLastLocationLifeCycle();
        mOption.getLocationMode();
        mOption.getLocationProtocol();
        mOption.getLocationPurpose();
        return mOption;
    }

    /**
     * Turns the GPS status code from the quality report into a readable message for the log. Codes
     * 0 to 4 have messages; any other code gives an empty string.
     */
    private String getGPSStatusString(int statusCode) {
        String str = "";
        switch (statusCode) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Called from onCreate when permission already exists, or from onRequestPermissionsResult once
     * it is granted.
     */
    public void startLocation() {
        // Applies the options again before starting, so the client runs with locationOption as it
        // currently stands.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Runs on the main thread, so the header views can be updated; reloads the profile after a
     * CertNameEvent, which refreshes the cached verification flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CertNameEvent event) {
        getInfo(Constants.getUserId(CrowdSourceActivity.this));
    }

    /**
     * Reloads the profile after a ScoreEvent so the points and grade in the header update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScoreEvent event) {
        getInfo(Constants.getUserId(CrowdSourceActivity.this));
    }

    /**
     * Handles the answer to the request made in onCreate with code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current permission state instead of grantResults, and starts location only
        // when both permissions are held. If either is denied nothing happens, so the nearby-house
        // section is never loaded.
        if (requestCode == 100 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * Shuts down the location client and removes the EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the client after stopping and destroying it makes a second teardown skip this
        // block.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // Pairs with the register call in onCreate, so events are no longer delivered to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

}
