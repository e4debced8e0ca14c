/*
 * Shows the signed-in member's personal settings screen: nickname, masked phone, bound bank card
 * number and the states of two certifications. Each is loaded by a Retrofit call in onCreate and
 * reloaded when EventBus delivers a matching event. getMyInfo stores the certification codes in
 * certNameStr and certDutyStr, and the click handlers read them to choose between opening a
 * certification screen and showing a toast. The bank-card row also reads the card number text that
 * getBankCard sets, to pick between binding a new card and opening the existing one.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.BankCardEvent;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.eventmessage.ChangeNameEvent;
import com.ralbenor.app.eventmessage.PhoneEvent;
import com.ralbenor.app.eventmessage.QuitEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.response.BankCardResponseModel;
import com.ralbenor.app.model.response.MyInfoResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyInformationActivity extends AppCompatActivity {
    /**
     * Shared by every click handler; each handler builds a fresh Intent into it before starting an
     * activity, so nothing carries over between clicks.
     */
    private Intent intent;
    private TextView mTv_card_number, mTv_name, mTv_phone_number, mTv_state_cert_name, mTv_state_cert_duty;
    /**
     * Raw status codes from the last successful getMyInfo response; they stay null until it
     * arrives, and the handlers read null as not ready.
     */
    private String certNameStr, certDutyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        StatusBarUtils.setLightMode(this);
        // Registering here lets the four onEvent methods receive posts; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.person_set));
        mTv_card_number = (TextView) findViewById(R.id.tv_card_number);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        mTv_state_cert_name = (TextView) findViewById(R.id.tv_state_cert_name);
        mTv_state_cert_duty = (TextView) findViewById(R.id.tv_state_cert_duty);
        //修改昵称
        findViewById(R.id.ll_name_change_my).setOnClickListener(v -> {
            // Each row handler goes on only when Constants.isFastDoubleClick() returns true, so
            // that result gates every navigation below.
            if (Constants.isFastDoubleClick()){
                intent = new Intent(this,ChangeNameActivity.class);
                startActivity(intent);
            }

        });
        //修改登录密码
        findViewById(R.id.ll_password_change_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                intent = new Intent(this,ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        //实名认证
        findViewById(R.id.ll_name_cert_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                // Null means getMyInfo has not succeeded yet, so the tap is ignored and no screen
                // is guessed.
                if (certNameStr == null) {
                    return;
                }
                // Only code "0" opens the real-name form; any other code, e.g. "1", shows the
                // already-passed toast.
                if (certNameStr.equals("0")) {
                    intent = new Intent(this, CertNameActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast(this, "实名认证已通过");
                }
            }

        });
        //职业认证
        findViewById(R.id.ll_duty_cert_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                // Codes "0" and "3" both allow a new submission, while "1" and "2" only show a
                // toast; any other value, including null before getMyInfo returns, does nothing.
                if ("0".equals(certDutyStr) || "3".equals(certDutyStr)) {
                    intent = new Intent(this,CertDutyActivity.class);
                    startActivity(intent);
                } else if ("1".equals(certDutyStr)) {
                    ToastUtils.showShortToast(this, "职业认证已通过");
                } else if ("2".equals(certDutyStr)) {
                    ToastUtils.showShortToast(this, "职业认证正在审核中，请等待");
                }
            }

        });
        //关于我们
        findViewById(R.id.ll_about_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","关于我们");
                // WebActivity receives a title and a type code; the value "15" is passed through
                // as it stands.
                intent.putExtra("type","15");
                startActivity(intent);
            }
        });
        //修改绑定手机号
        findViewById(R.id.ll_bind_phone_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                intent = new Intent(this, ChangeBindActivity.class);
                startActivity(intent);
            }
        });
        //修改支付密码
        findViewById(R.id.ll_change_pay_password_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                intent = new Intent(this, ChangePayPasswordActivity.class);
                startActivity(intent);
            }
        });
        //绑定银行卡
        findViewById(R.id.ll_bind_bank_card_my).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()){
                if (certNameStr == null) {
                    return;
                }
                // Binding a card requires real-name certification, and any code other than "0"
                // counts as certified here.
                if (!certNameStr.equals("0")) {
                    // An empty card number text, as left when getBankCard found no card or has not
                    // returned yet, opens the bind screen with code "0"; otherwise the existing
                    // card screen opens.
                    if (TextUtils.isEmpty(mTv_card_number.getText().toString())) {
                        intent = new Intent(this, BindBankCardActivity.class);
                        intent.putExtra("code", "0");
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, BankCardActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showShortToast(this, "您还未通过实名认证");
                }
            }
        });

        findViewById(R.id.btn_logout_my).setOnClickListener(v -> {
            // Logout order: sign out of the IM SDK, wipe stored preferences, post QuitEvent for
            // other subscribers, then close this screen.
            SDKCoreHelper.logout();
            SharedPreferencesUtil.clear(this);
            EventBus.getDefault().post(new QuitEvent());
            this.finish();
        });
        // Both requests are enqueued together; their callbacks fill different views, so neither
        // waits on the other.
        getMyInfo(Constants.getUserId(this));
        getBankCard(Constants.getUserId(this));
    }

    private void getBankCard(String memberId) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this,Service.class,dialogUtil);
        // The request reuses CheckServiceRequestModel and carries only the member id.
        Call<BankCardResponseModel> call = service.getBankCard(new CheckServiceRequestModel(memberId));
        call.enqueue(new ApiCallback<BankCardResponseModel>(this, null, dialogUtil){
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(BankCardResponseModel res) {
                // A null bankCardDTO leaves the card number text unchanged, and the bank-card row
                // reads empty text as no card bound.
                if (res.bankCardDTO != null){
                    mTv_card_number.setText(res.bankCardDTO.bankCardNo);
                }

            }
        });
    }

    private void getMyInfo(String memberId) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this,Service.class,dialogUtil);
        Call<MyInfoResponseModel> call = service.getMyInfo(new MyInfoRequestModel(memberId));
        call.enqueue(new ApiCallback<MyInfoResponseModel>(this, null, dialogUtil){
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyInfoResponseModel res) {
                // The codes are stored before the views change, so the click handlers see them
                // from the moment this callback runs.
                certNameStr = res.memberInfo.idCardIsauth;
                certDutyStr = res.memberInfo.skillAssIsauth;
                // Codes other than "0" and "1" leave the real-name label unchanged; the duty
                // switch below also maps "2" (under review) and "3" (rejected).
                switch (res.memberInfo.idCardIsauth) {
                    case "0" :
                        mTv_state_cert_name.setText("未认证");
                        break;
                    case "1" :
                        mTv_state_cert_name.setText("已认证");
                        break;
                }
                switch (res.memberInfo.skillAssIsauth) {
                    case "0" :
                        mTv_state_cert_duty.setText("未认证");
                        break;
                    case "1" :
                        mTv_state_cert_duty.setText("已认证");
                        break;
                    case "2" :
                        mTv_state_cert_duty.setText("审核中");
                        break;
                    case "3" :
                        mTv_state_cert_duty.setText("审核未通过");
                        break;
                }
                mTv_name.setText(res.memberInfo.nike);
                // The phone number is passed through Constants.hidePhone before it is displayed.
                mTv_phone_number.setText(Constants.hidePhone(res.memberInfo.memberPhone));
            }
        });
    }
    /**
     * Nickname, phone and real-name changes made elsewhere each trigger a full getMyInfo reload,
     * while a BankCardEvent reloads only the card number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeNameEvent event) {
        getMyInfo(Constants.getUserId(this));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhoneEvent event) {
        getMyInfo(Constants.getUserId(this));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BankCardEvent event) {
        getBankCard(Constants.getUserId(this));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CertNameEvent event) {
        getMyInfo(Constants.getUserId(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
