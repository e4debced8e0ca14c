/*
 * Runs the app's home screen: it finds the user's city, then loads a banner, hot areas,
 * recommended listings and a city list for that city, and its buttons open the other screens.
 * onCreateView wires the views, sets up a one-shot location client and starts it when permissions
 * allow. The location callback or a HomeCityEvent then sets the city label and fires getHomeList
 * and getCityList. Several buttons read two pieces of shared state: the city label's text and the
 * cityRes JSON. It also listens for the IM SDK's connect broadcast and logs into IM when a user id
 * is stored.
 */
package com.ralbenor.app.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.activity.CrowdSourceActivity;
import com.ralbenor.app.activity.HouseListActivity;
import com.ralbenor.app.activity.SearchActivity;
import com.ralbenor.app.activity.WebViewActivity;
import com.ralbenor.app.adapter.HotAreaAdapter;
import com.ralbenor.app.adapter.ViewPagerAdapter;
import com.ralbenor.app.eventmessage.HomeCityEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.request.CityListRequestModel;
import com.ralbenor.app.model.request.HomeRequestModel;
import com.ralbenor.app.model.response.BannerResponseModel;
import com.ralbenor.app.model.response.CheckBillStatusResponseModel;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.HorizontalPageLayoutManager;
import com.ralbenor.app.utils.NoScrollViewPager;
import com.ralbenor.app.utils.Once;
import com.ralbenor.app.utils.PagingScrollHelper;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Holds its views, the location client and the two recommend tab fragments for its whole lifetime.
 * Network results write into these fields from ApiCallback callbacks.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment.class";
    private SmartRefreshLayout mRefreshLayout;
    private NoScrollViewPager mVp_recommend_home;
    private RecyclerView mRv_hot_area_home;
    private LinearLayout mLl_hot_home, mLl_recommend_home;
    private TabLayout mTl_recommend_home;
    private RecommendJointRentFragment mJointRentFragment;
    private RecommendWholeRentFragment mWholeRentFragment;
    private Intent mIntent;
    /**
     * One helper is kept for the fragment's lifetime and is attached to the hot-area list again on
     * each successful list load.
     */
    private PagingScrollHelper scrollHelper = new PagingScrollHelper();
    private Banner mBanner;
    /**
     * Holds the image URLs of the last banner response, in the same order as res.adverList, so a
     * banner position also indexes that list.
     */
    private List<String> bannerList = new ArrayList<>();
    private Service mService;
    private TextView mTv_trusteeship_home, mTv_crowd_source_home, mTv_rent_home, mTv_city_home;
    private LinearLayout mLl_search_home;
    /**
     * Created in initLocation before any startLocation call; onDestroy releases it only when it is
     * non-null.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Gson gson = new Gson();
    /**
     * Set to true by pull-to-refresh; getHomeList branches on it when building or refreshing the
     * recommend tabs.
     */
    private boolean isRefresh = false;
    /**
     * JSON of the last successful city-list response. It stays null until getCityList succeeds,
     * and it is passed as the "city_list" extra.
     */
    private String cityRes;
    private DialogUtil dialogUtil;
    /**
     * Request code that onRequestPermissionsResult compares against before acting on the result.
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    /**
     * Registered in onCreateView and unregistered in onDestroy, so it only handles broadcasts
     * while the fragment exists.
     */
    private BroadcastReceiver mSDKNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored. The filter registered in onCreateView only admits this
            // one anyway.
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                if (SDKCoreHelper.isLoginSuccess(intent)) {
                    // The push token is read from the SDK's own preferences and reported only when
                    // it is non-empty.
                    String pushToken = ECPreferences.getSharedPreferences().getString("pushToken", null);
                    if (!TextUtils.isEmpty(pushToken)) {
                        ECDevice.reportHuaWeiToken(pushToken);
                    }

                    // The IM database helper is set up again once the login broadcast confirms
                    // success.
                    DaoHelper.init(getActivity(), new IMDao());
                    LogUtil.e(TAG, "登入成功");
                } else {
                    // 获取登录错误码
                    int error = intent.getIntExtra("error", 0);
                    // Error code 100 is not logged. Any other code is logged, including the
                    // default 0 when the extra is absent.
                    if (error != 100) {
                        LogUtil.e(TAG, "登入失败[" + error + "]");
                    }
                }

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Registering here is what lets onEvent receive HomeCityEvent. onDestroy unregisters,
        // guarded by isRegistered.
        EventBus.getDefault().register(this);
        dialogUtil = new DialogUtil(getActivity());
        // Every request method below calls mService, so it must be built before location can start
        // and trigger getHomeList.
        mService = ApiClientFactory.Build(getActivity(), Service.class, dialogUtil);

        // Must run before startLocation, which uses locationClient and locationOption without a
        // null check. This holds both for the call below and for the later permission callback.
        initLocation();
        // Location starts here only when all seven permissions are already granted. If any one is
        // missing, all seven are requested and location starts in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Starts a single fix (setOnceLocation(true)). The result arrives asynchronously in
            // locationListener.
            startLocation();
        } else {
            // 如果没有授权，弹出授权请求框
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE}, BAIDU_READ_PHONE_STATE);
        }

        // Lookups rely on the ids in R.layout.fragment_home. mTv_city_home and mBanner are looked
        // up further down.
        mTv_trusteeship_home = (TextView) view.findViewById(R.id.tv_trusteeship_home);
        mTv_crowd_source_home = (TextView) view.findViewById(R.id.tv_crowd_source_home);
        mTv_rent_home = (TextView) view.findViewById(R.id.tv_rent_home);
        mLl_search_home = (LinearLayout) view.findViewById(R.id.ll_search_home);
        mTl_recommend_home = (TabLayout) view.findViewById(R.id.tl_recommend_home);
        mVp_recommend_home = (NoScrollViewPager) view.findViewById(R.id.vp_recommend_home);
        mRv_hot_area_home = (RecyclerView) view.findViewById(R.id.rv_hot_area_home);
        mLl_hot_home = (LinearLayout) view.findViewById(R.id.ll_hot_home);
        mLl_recommend_home = (LinearLayout) view.findViewById(R.id.ll_recommend_home);

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sl_home);
        mRefreshLayout.setEnableLoadMore(false);//滑动到底部不能加载更多
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));//下拉刷新
        // The lambda reads mTv_city_home, which is only assigned a few lines below. This works
        // because the listener runs after onCreateView has returned.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            getBanner();

            // 城市还是占位文字时重新定位，否则直接刷新列表
            if (!TextUtils.isEmpty(mTv_city_home.getText().toString()) && mTv_city_home.getText().toString().equals("城市")) {
                // For example, a label of "城市" triggers a new location fix, whose callback then
                // reloads the lists.
                startLocation();
            } else {
                // For example, a label of "上海" calls getHomeList("上海") with no new fix. An empty
                // label also lands here, since the first test fails, and sends "".
                getHomeList(mTv_city_home.getText().toString());
            }
        });

        //委托
        mTv_trusteeship_home.setOnClickListener(v -> {
            // Each button here acts only when Constants.isFastDoubleClick() returns true. The city
            // label is the exception and opens its dialog on every tap.
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity receives the "type" "3" plus a title; the banner sends "100"
                // with an adId instead.
                mIntent.putExtra("type", "3");
                mIntent.putExtra("title", "房屋委托");
                startActivity(mIntent);
            }
        });

        mBanner = (Banner) view.findViewById(R.id.banner_home);
        mTv_city_home = (TextView) view.findViewById(R.id.tv_city_home);
        mTv_city_home.setOnClickListener(v -> {
            // Opens the city chooser and hands it the label's current text.
            DialogUtil.showCityChooseDialog(getActivity(), mTv_city_home.getText().toString());
        });

        //众包
        mTv_crowd_source_home.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                // Opening the crowd-source screen needs a stored LOGIN_STATE that is both
                // non-empty and equal to LOGIN_STATE_TRUE. An empty value and any other value show
                // the same toast.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                        mIntent = new Intent(getActivity(), CrowdSourceActivity.class);
                        startActivity(mIntent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请先登录");
                    }

                } else {
                    ToastUtils.showShortToast(getActivity(), "请先登录");
                }
            }
        });

        // Search receives the current label and cityRes. cityRes may still be null if no city-list
        // request has succeeded yet.
        mLl_search_home.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(getActivity(), SearchActivity.class);
                mIntent.putExtra("search", "0");
                mIntent.putExtra("city", mTv_city_home.getText().toString());
                mIntent.putExtra("city_list", cityRes);
                mIntent.putExtra("activity", "0");
                startActivity(mIntent);
            }
        });

        mTv_rent_home.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(getActivity(), HouseListActivity.class);
                // "enter" tells HouseListActivity which entry was used: "0" here, "2" for the
                // recommend "more" link, "3" for a hot area.
                mIntent.putExtra("enter", "0");
                mIntent.putExtra("city", mTv_city_home.getText().toString());
                mIntent.putExtra("city_list", cityRes);
                mIntent.putExtra("activity", "0");
                startActivity(mIntent);
            }
        });

        //推荐的查看更多
        view.findViewById(R.id.tv_more_recommend_home).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(getActivity(), HouseListActivity.class);
                // Same extras as the rent button except "enter", which is "2".
                mIntent.putExtra("enter", "2");
                mIntent.putExtra("city", mTv_city_home.getText().toString());
                mIntent.putExtra("city_list", cityRes);
                mIntent.putExtra("activity", "0");
                startActivity(mIntent);
            }
        });


        // The receiver is registered before SDKCoreHelper.login is called below, so the connect
        // broadcast for that login is not missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        getActivity().registerReceiver(mSDKNotifyReceiver, intentFilter);
        // The SDK is initialised only when AppMgr already holds a client user.
        if (AppMgr.getClientUser() != null) {
            SDKCoreHelper.init(getActivity().getApplicationContext());
        }

        // IM login runs only when a user id is stored, under the member's phone as the log-in
        // screens do. The user name may be empty, and the password is always empty.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), Constants.USER_ID, ""))) {
            String uId = SharedPreferencesUtil.getStringValue(getActivity(), "phone", "");
            String uName = SharedPreferencesUtil.getStringValue(getActivity(), Constants.USER_NAME, "");
            ClientUser.UserBuilder builder = new ClientUser.UserBuilder(uId, uName);
            builder.setAppKey(Constants.IM_APPID);
            builder.setAppToken(Constants.IM_APPTOKEN);
            builder.setPwd("");
            // The outcome arrives later as the connect broadcast handled by mSDKNotifyReceiver.
            SDKCoreHelper.login(builder.build(), "");
            DaoHelper.init(getActivity(), new IMDao());
        }

        return view;
    }


    @Override
    public void onResume() {
        // The banner is requested through Once.host(this).run under the key "getBanner". The bill
        // check uses the key "check" and runs only when Constants.getUserId returns a non-empty
        // id.
        Once.host(this).run("getBanner", this::getBanner);
        if (!TextUtils.isEmpty(Constants.getUserId(getActivity()))) {
            Once.host(this).run("check", this::checkBill);
        }
        super.onResume();
    }

    /**
     * The answer to the request in onCreateView, handed on by MainActivity: once all seven are
     * granted, location starts as a refresh starts it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or an empty result array, leaves location unstarted.
        if (requestCode != BAIDU_READ_PHONE_STATE || grantResults.length == 0) {
            return;
        }
        // For example, if six permissions are granted and CALL_PHONE is denied, the loop returns
        // at CALL_PHONE. No fix is taken and the city label keeps its text.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startLocation();
    }

    /**
     * 账单到期提醒
     */
    public void checkBill() {
        // The user id is read again on each call, so it reflects whatever is stored at that
        // moment.
        checkBillStatus(Constants.getUserId(getActivity()));
    }


    /**
     * Runs on the main thread because it updates the city label and starts requests whose
     * callbacks touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeCityEvent messageEvent) {
        // Follows the same three steps as a successful location fix, but does not save the city to
        // preferences.
        mTv_city_home.setText(messageEvent.getCity());
        getHomeList(messageEvent.getCity());
        getCityList(messageEvent.getCity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(mSDKNotifyReceiver);
        // The listener is removed before the client is stopped and destroyed, so no late fix
        // reaches a destroyed fragment.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Passes each banner entry through String.valueOf and loads it with Picasso. bannerList holds
     * Strings, so the value is used as the URL.
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Picasso.with(context).load(String.valueOf(path)).into(imageView);
        }
    }


    /**
     * 获取广告
     */
    private void getBanner() {
        // The refresh layout is passed to this callback and to getHomeList's, but not to the
        // city-list or bill callbacks.
        Call<BannerResponseModel> call = mService.getBanner();
        call.enqueue(new ApiCallback<BannerResponseModel>(getActivity(), mRefreshLayout, dialogUtil) {
            @Override
            public void onSuccess(BannerResponseModel res) {
                // Clearing first keeps reloads from piling up. For example, three ads followed by
                // a reload of three ads leave three entries, not six.
                bannerList.clear();
                for (int i = 0; i < res.adverList.size(); i++) {
                    bannerList.add(res.adverList.get(i).adImage);
                }

                // The style, indicator gravity and 3000 ms autoplay delay are set again on every
                // successful load, followed by start().
                mBanner.setBannerStyle(1);
                mBanner.setImageLoader(new GlideImageLoader());
                mBanner.setImages(bannerList);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(3000);
                mBanner.setIndicatorGravity(4);
                mBanner.start();

                // The lambda captures this response, so a tapped position indexes res.adverList in
                // the same order as the images shown.
                mBanner.setOnBannerListener(position -> {
                    if (Constants.isFastDoubleClick()) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("adId", res.adverList.get(position).adId);
                        intent.putExtra("title", res.adverList.get(position).adName);
                        intent.putExtra("type", "100");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 获取首页列表
     */
    private void getHomeList(String cityStr) {
        Call<HomeResponseModel> call = mService.getHomeList(new HomeRequestModel(cityStr));
        call.enqueue(new ApiCallback<HomeResponseModel>(getActivity(), mRefreshLayout, dialogUtil) {
            @Override
            public void onSuccess(HomeResponseModel res) {
                // A successful load makes all four entry points clickable again. onFail disables
                // only the rent button and the search bar.
                mTv_trusteeship_home.setClickable(true);
                mTv_crowd_source_home.setClickable(true);
                mTv_rent_home.setClickable(true);
                mLl_search_home.setClickable(true);

                /*热门区域*/
                if (res.regionList.size() > 0) {
                    // The hot-area block is shown only for a non-empty regionList and hidden
                    // otherwise.
                    mLl_hot_home.setVisibility(View.VISIBLE);

                    // The arguments 1 and 2 are passed as given to the paging layout manager.
                    HorizontalPageLayoutManager horizontalPageLayoutManager = new HorizontalPageLayoutManager(1, 2);
                    HotAreaAdapter myAdapter = new HotAreaAdapter(getActivity(), res.regionList);
                    mRv_hot_area_home.setAdapter(myAdapter);
                    // The adapter is set, the helper is attached, then the layout manager is set.
                    // The helper is told about the new manager and returned to page 0.
                    scrollHelper.setUpRecycleView(mRv_hot_area_home);
                    mRv_hot_area_home.setHorizontalScrollBarEnabled(true);
                    mRv_hot_area_home.setLayoutManager(horizontalPageLayoutManager);
                    scrollHelper.updateLayoutManger();
                    scrollHelper.scrollToPosition(0);

                    // A hot-area tap sends that region's hotRegionId with "enter" "3". No city
                    // list is sent here.
                    myAdapter.setOnItemClickListener((view, position) -> {
                        mIntent = new Intent(getActivity(), HouseListActivity.class);
                        mIntent.putExtra("enter", "3");
                        mIntent.putExtra("city", mTv_city_home.getText().toString());
                        mIntent.putExtra("area_id", res.regionList.get(position).hotRegionId);
                        mIntent.putExtra("activity", "0");
                        startActivity(mIntent);
                    });
                } else {
                    mLl_hot_home.setVisibility(View.GONE);
                }

                /*推荐*/
                if (res.entireList.size() > 0 || res.shareList.size() > 0) {
                    // The section appears when either list has items. For example, entireList
                    // empty and shareList with 2 items still shows it.
                    mLl_recommend_home.setVisibility(View.VISIBLE);
                    // Both branches below take the same steps whatever the value of isRefresh.
                    if (isRefresh) {
                        // Only the first successful load creates both tab fragments. Later loads
                        // push shareList to the joint tab and entireList to the whole tab through
                        // refreshValue.
                        if (mJointRentFragment == null) {
                            mJointRentFragment = new RecommendJointRentFragment();
                            mWholeRentFragment = new RecommendWholeRentFragment();
                            // Both fragments receive the same bundle, holding the whole response
                            // serialised as "result".
                            String result = gson.toJson(res, HomeResponseModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            bundle.putString("activity", "0");
                            mJointRentFragment.setArguments(bundle);
                            mWholeRentFragment.setArguments(bundle);
                            // The pager adapter uses this fragment's child manager.
                            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
                            // The order of addItem sets the tab order: joint rent first, whole
                            // rent second.
                            viewPagerAdapter.addItem(mJointRentFragment, getString(R.string.joint_rent_house_list));
                            viewPagerAdapter.addItem(mWholeRentFragment, getString(R.string.whole_rent_house_list));
                            mVp_recommend_home.setAdapter(viewPagerAdapter);
                            // Tab titles come from the titles given to addItem.
                            mTl_recommend_home.setupWithViewPager(mVp_recommend_home);
                        } else {
                            // Fragments and adapter are reused, so only the data changes on later
                            // loads.
                            mJointRentFragment.refreshValue(res.shareList);
                            mWholeRentFragment.refreshValue(res.entireList);
                        }
                    } else {
                        if (mJointRentFragment == null) {
                            mJointRentFragment = new RecommendJointRentFragment();
                            mWholeRentFragment = new RecommendWholeRentFragment();
                            String result = gson.toJson(res, HomeResponseModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            bundle.putString("activity", "0");
                            mJointRentFragment.setArguments(bundle);
                            mWholeRentFragment.setArguments(bundle);
                            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
                            viewPagerAdapter.addItem(mJointRentFragment, getString(R.string.joint_rent_house_list));
                            viewPagerAdapter.addItem(mWholeRentFragment, getString(R.string.whole_rent_house_list));
                            mVp_recommend_home.setAdapter(viewPagerAdapter);
                            mTl_recommend_home.setupWithViewPager(mVp_recommend_home);
                        } else {
                            mJointRentFragment.refreshValue(res.shareList);
                            mWholeRentFragment.refreshValue(res.entireList);
                        }
                    }
                } else {
                    // With both lists empty the whole recommend block is hidden, but the existing
                    // tab fragments are kept.
                    mLl_recommend_home.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                // Failure disables only the rent button and the search bar; trusteeship and
                // crowd-source stay as they were.
                mTv_rent_home.setClickable(false);
                mLl_search_home.setClickable(false);
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // The option built here is stored, and startLocation applies it again before each start.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }


    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置gps不优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(50000);//设置定位间隔为50秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(true);//设置单次定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // setLocationProtocol is a static call, so it is set on the option class, not on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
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
     * 定位回调监听
     */
    AMapLocationListener locationListener = aMapLocation -> {
        // A null result is ignored entirely: no label change, no requests and no log.
        if (null != aMapLocation) {
            //解析定位结果
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if (aMapLocation.getErrorCode() == 0) {
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + aMapLocation.getLocationType() + "\n");
                sb.append("经    度    : " + aMapLocation.getLongitude() + "\n");
                sb.append("纬    度    : " + aMapLocation.getLatitude() + "\n");
                sb.append("精    度    : " + aMapLocation.getAccuracy() + "米" + "\n");
                sb.append("提供者    : " + aMapLocation.getProvider() + "\n");

                sb.append("速    度    : " + aMapLocation.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + aMapLocation.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + aMapLocation.getSatellites() + "\n");
                sb.append("国    家    : " + aMapLocation.getCountry() + "\n");
                sb.append("省            : " + aMapLocation.getProvince() + "\n");
                sb.append("市            : " + aMapLocation.getCity() + "\n");
                sb.append("城市编码 : " + aMapLocation.getCityCode() + "\n");
                sb.append("区            : " + aMapLocation.getDistrict() + "\n");
                sb.append("区域 码   : " + aMapLocation.getAdCode() + "\n");
                sb.append("地    址    : " + aMapLocation.getAddress() + "\n");
                sb.append("兴趣点    : " + aMapLocation.getPoiName() + "\n");
                // On success the city name drives the label, both requests and the saved "city"
                // preference.
                mTv_city_home.setText(aMapLocation.getCity());
                getHomeList(aMapLocation.getCity());
                getCityList(aMapLocation.getCity());
                // The city is saved to preferences under "city" only on a successful fix.
                SharedPreferencesUtil.saveString(getActivity(), "city", aMapLocation.getCity());
            } else {
                sb.append("定位失败" + "\n");
                sb.append("错误 码:" + aMapLocation.getErrorCode() + "\n");
                sb.append("错误信息:" + aMapLocation.getErrorInfo() + "\n");
                sb.append("错误描述:" + aMapLocation.getLocationDetail() + "\n");
                // On failure the label keeps its previous text, and the two city-dependent entries
                // are disabled.
                mTv_rent_home.setClickable(false);
                mLl_search_home.setClickable(false);
            }
            sb.append("***定位质量报告***").append("\n");
            // The quality report is appended for both success and failure, then the whole text is
            // written to the error log under the tag "000111".
            sb.append("* WIFI开关：").append(aMapLocation.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            sb.append("* GPS状态：").append(getGPSStatusString(aMapLocation.getLocationQualityReport().getGPSStatus())).append("\n");
            sb.append("* GPS星数：").append(aMapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("* 网络类型：" + aMapLocation.getLocationQualityReport().getNetworkType()).append("\n");
            sb.append("* 网络耗时：" + aMapLocation.getLocationQualityReport().getNetUseTime()).append("\n");
            sb.append("****************").append("\n");
            String result = sb.toString();
            Log.e("000111", result);
        }
    };

    /**
     * 获取GPS状态的字符串
     *
     * @param statusCode GPS状态码
     */
    private String getGPSStatusString(int statusCode) {
        // Codes 0 to 4 map to messages; any other code returns the empty string.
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
        }
        return str;
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * No refresh layout is passed, unlike the banner and list calls.
     */
    private void getCityList(String cityStr) {
        Call<CityListResponseModel> call = mService.getCityList(new CityListRequestModel(cityStr));
        call.enqueue(new ApiCallback<CityListResponseModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(CityListResponseModel res) {
                // Each success overwrites cityRes with the serialised response, so it always
                // reflects the most recent city requested successfully.
                cityRes = gson.toJson(res, CityListResponseModel.class);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 账单到期提醒
     */
    private void checkBillStatus(String id) {
        // The status request is built from the user id that checkBill passes in.
        Call<CheckBillStatusResponseModel> call = mService.checkBillStatus(new CheckServiceRequestModel(id));
        call.enqueue(new ApiCallback<CheckBillStatusResponseModel>(getActivity(), null, dialogUtil) {
            @Override
            public void onSuccess(CheckBillStatusResponseModel res) {
                // The reminder appears only when status is true. For example, a day of "3"
                // produces the message "您租的房子还有3到期".
                if (res.statusInfo.status) {
                    // This local DialogUtil shadows the field, so the reminder uses its own
                    // dialog, apart from the one the requests use.
                    DialogUtil dialogUtil = new DialogUtil(getActivity());
                    dialogUtil.showSureDialog("您租的房子还有" + res.statusInfo.day + "到期");
                    dialogUtil.mTv_title_dialog.setText("到期提醒");
                    // The sure button only dismisses the dialog; it starts nothing else.
                    dialogUtil.mBtn_sure_dialog.setOnClickListener(v -> dialogUtil.mDialog.dismiss());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }


}
