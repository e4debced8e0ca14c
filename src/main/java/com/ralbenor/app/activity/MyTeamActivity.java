/*
 * Shows the member's team page: avatar, phone, signed-order count, a customer-service list and a
 * chat list, all filled from one getMyTeamInfo response. An unread-message badge is updated by
 * ChatEvent. The activity also drives the IM SDK: it initialises the SDK when a client user
 * exists, logs in with the stored phone and name when the isFirst preference is "0", and listens
 * for the SDK's connect broadcast. On a successful connect the receiver reports any saved push
 * token, initialises the IM database and stores isFirst as "1", so later visits skip the login.
 * EventBus and the receiver are both registered in onCreate and released in onDestroy.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.ChatAdapter;
import com.ralbenor.app.adapter.CustomerServiceAdapter;
import com.ralbenor.app.eventmessage.ChatEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.response.MyTeamResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.CircleImageView;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.squareup.picasso.Picasso;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyTeamActivity extends AppCompatActivity {
    private TextView mTv_mobile_my_team, mTv_count_my_team, mTv_number_my_team, mTv_unread;
    private CircleImageView mIv_header_my_team;
    private RecyclerView mRv_customer_service, mRv_zb_my_team;
    private static final String TAG = "MyTeamActivity.class";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("我的团队");
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        // The receiver is registered before the login further down, so a connect result sent
        // during this screen's life is received.
        registerReceiver(mSDKNotifyReceiver,intentFilter);
        ClientUser clientUser = AppMgr.getClientUser();
        // SDKCoreHelper.init runs only when AppMgr already holds a client user.
        if (clientUser != null) {
            SDKCoreHelper.init(getApplicationContext());
        }
        mTv_unread = (TextView) findViewById(R.id.tv_unread);
        mTv_mobile_my_team = (TextView) findViewById(R.id.tv_mobile_my_team);
        mTv_count_my_team = (TextView) findViewById(R.id.tv_count_my_team);
        mTv_number_my_team = (TextView) findViewById(R.id.tv_number_my_team);
        mIv_header_my_team = (CircleImageView) findViewById(R.id.iv_header_my_team);
        mRv_customer_service = (RecyclerView) findViewById(R.id.rv_customer_service);
        mRv_zb_my_team = (RecyclerView) findViewById(R.id.rv_zb_my_team);
        findViewById(R.id.ll_chat).setOnClickListener(v -> {
            Intent intent = new Intent(this, ConversationActivity.class);
            startActivity(intent);
        });

        getMyTeamInfo(Constants.getUserId(this));
        // An empty or missing isFirst does nothing, "0" triggers a login, and any other value,
        // such as the "1" the receiver writes, skips it.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(this, "isFirst", ""))) {
            if (SharedPreferencesUtil.getStringValue(this, "isFirst", "").equals("0")) {
                String phone = SharedPreferencesUtil.getStringValue(this, "phone", "");
                String name = SharedPreferencesUtil.getStringValue(this, Constants.USER_NAME, "");
                ClientUser.UserBuilder builder = new ClientUser.UserBuilder(phone, name);
                builder.setAppKey(Constants.IM_APPID);
                builder.setAppToken(Constants.IM_APPTOKEN);
                // The login uses an empty password together with the fixed IM app key and token
                // from Constants.
                builder.setPwd("");
                SDKCoreHelper.login(builder.build(), "");
                DaoHelper.init(this, new IMDao());
            }
        }
    }
    private BroadcastReceiver mSDKNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // Only the SDK connect action is handled, which matches the single action added to the
            // filter.
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(mAction)) {
                //连接状态
                if (SDKCoreHelper.isLoginSuccess(intent)) {
                    // A push token saved in the SDK preferences is reported only when it is
                    // non-empty.
                    String token = ECPreferences.getSharedPreferences().getString("pushToken", null);
                    if (!TextUtils.isEmpty(token)) {
                        ECDevice.reportHuaWeiToken(token);
                    }
                    DaoHelper.init(MyTeamActivity.this,new IMDao());
                    // Setting isFirst to "1" keeps onCreate from logging in again on later visits.
                    SharedPreferencesUtil.saveString(MyTeamActivity.this, "isFirst", "1");
                    LogUtil.e(TAG, "登入成功");
                } else {
                    int error = intent.getIntExtra("error", 0);
                    // Error code 100 is not logged; any other failure is logged with its code, and
                    // 0 is used when the extra is absent.
                    if (error != 100) {
                        LogUtil.e(TAG, "登入失败[" + error + "]");
                    }
                }
            }
        }
    };
    private void getMyTeamInfo(String id) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this,Service.class,dialogUtil);
        Call<MyTeamResponseModel> call = service.getMyTeamInfo(new CheckServiceRequestModel(id));
        call.enqueue(new ApiCallback<MyTeamResponseModel>(this, null, dialogUtil){
            @Override
            public void onFail() {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(MyTeamResponseModel res) {
                // Both lists get layout managers that refuse vertical scrolling, so neither
                // RecyclerView scrolls on its own; two instances are needed because a layout
                // manager can serve only one RecyclerView.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyTeamActivity.this){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(MyTeamActivity.this){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                Picasso.with(MyTeamActivity.this).load(res.memberInfo.avgurl).into(mIv_header_my_team);
                mTv_mobile_my_team.setText(res.memberInfo.memberPhone);
                // The member count is the size of chatList, so five entries show a count of 5.
                mTv_count_my_team.setText("共有" + res.chatList.size() + "个众包人员");
                mTv_number_my_team.setText("签单量共计：" + res.memberInfo.signBill + "单");
                CustomerServiceAdapter customerServiceAdapter = new CustomerServiceAdapter(MyTeamActivity.this, res.custServiceList);
                mRv_customer_service.setLayoutManager(linearLayoutManager);
                mRv_customer_service.setAdapter(customerServiceAdapter);
                ChatAdapter chatAdapter = new ChatAdapter(MyTeamActivity.this, res.chatList);
                mRv_zb_my_team.setLayoutManager(linearLayoutManager1);
                mRv_zb_my_team.setAdapter(chatAdapter);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        // A count of "0" hides the badge; any other string is shown exactly as received.
        if (event.count.equals("0")) {
            mTv_unread.setVisibility(View.GONE);
        } else {
            mTv_unread.setVisibility(View.VISIBLE);
            mTv_unread.setText(event.count);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering the receiver matches the registerReceiver call made in onCreate.
        unregisterReceiver(mSDKNotifyReceiver);
    }
}
