/*
 * Shows the user's wallet balance and starts withdrawals. onCreate registers the activity on the
 * default EventBus, wires the back, detail and withdraw buttons, then calls getMoney. That
 * response fills both the balance label and the money field, which the withdraw button checks
 * later. The first two withdrawal options open WebViewActivity directly, while the bank-card
 * option first calls getBankCard and then either opens the same page or offers to bind a card. A
 * MoneyEvent posted on the bus reloads the balance, and onDestroy unregisters the activity from
 * the bus.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.MoneyEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.response.BankCardResponseModel;
import com.ralbenor.app.model.response.MoneyResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MoneyActivity extends AppCompatActivity {

    private TextView mTv_count_money;//可用余额
    /**
     * Raw balance text from the last successful getMoney response; it stays null until one
     * succeeds, so the withdraw button treats a balance that has not loaded yet as empty.
     */
    private String money;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);

        // Registered before the first request so that a MoneyEvent arriving while the screen is
        // open triggers a reload; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView tv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        tv_toolBar.setText("零钱");

        mTv_count_money = (TextView) findViewById(R.id.tv_count_money);

        //零钱明细
        findViewById(R.id.tv_detail_money).setOnClickListener(v -> {
            // The click only goes ahead when Constants.isFastDoubleClick() returns true; otherwise
            // the tap is ignored.
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(MoneyActivity.this, MoneyDetailActivity.class);
                startActivity(mIntent);
            }
        });

        //申请提现
        findViewById(R.id.btn_apply_money).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                // The check is an exact string comparison: null and the text "0.00" show the
                // toast, and any other text opens the withdrawal dialog.
                if (money != null && !money.equals("0.00")) {//判断余额是否够提现
                    // A new DialogUtil is made on each tap; its option views get listeners right
                    // after showMoneyDialog, and each listener dismisses that same dialog through
                    // mDialog.
                    DialogUtil dialogUtil = new DialogUtil(MoneyActivity.this);
                    dialogUtil.showMoneyDialog();
                    /*
                    提现方式
                    1=微信 2=支付宝 3=银行卡
                     */
                    //微信
                    dialogUtil.mLl_wx.setOnClickListener(v1 -> {
                        Intent intent = new Intent(MoneyActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "零钱提现");
                        // Both direct options send type "27" and differ only in applyType: "1"
                        // here, "2" for the second option and "3" from getBankCard.
                        intent.putExtra("type", "27");
                        intent.putExtra("applyType", "1");
                        startActivity(intent);
                        dialogUtil.mDialog.dismiss();
                    });

                    //支付宝
                    dialogUtil.mLl_zfb.setOnClickListener(v1 -> {
                        Intent intent = new Intent(MoneyActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "零钱提现");
                        intent.putExtra("type", "27");
                        intent.putExtra("applyType", "2");
                        startActivity(intent);
                        dialogUtil.mDialog.dismiss();
                    });

                    //银行卡
                    dialogUtil.mLl_bank_card.setOnClickListener(v1 -> {
                        // The bank-card route does not open the page itself; getBankCard decides
                        // after the server reply, and this dialog is dismissed at once without
                        // waiting for that reply.
                        getBankCard(Constants.getUserId(this));
                        dialogUtil.mDialog.dismiss();

                    });
                } else {
                    ToastUtils.showShortToast(MoneyActivity.this, "您的零钱余额不足");
                }
            }
        });

        // Initial load; later reloads come only from onEvent.
        getMoney(Constants.getUserId(this));
    }

    //我的零钱
    private void getMoney(String id) {
        // Each request builds its own DialogUtil and Service through ApiClientFactory, and the
        // same DialogUtil is handed to both the factory and the callback.
        DialogUtil dialogUtil = new DialogUtil(MoneyActivity.this);
        Service service = ApiClientFactory.Build(MoneyActivity.this, Service.class, dialogUtil);
        Call<MoneyResponseModel> call = service.getMoney(new CheckServiceRequestModel(id));
        // No refresh layout is passed here (null), unlike MoneyDetailActivity; onFail is empty, so
        // a failed load leaves the label and money unchanged.
        call.enqueue(new ApiCallback<MoneyResponseModel>(MoneyActivity.this, null, dialogUtil) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(MoneyResponseModel res) {
                // money keeps the bare server text for the withdraw check, while the label adds a
                // prefix: "12.50" is shown as "¥ 12.50".
                money = res.walletEntity.walletMoney;
                mTv_count_money.setText("¥ " + res.walletEntity.walletMoney);
            }

            @Override
            public void onFail() {

            }
        });
    }

    //是否绑定银行卡
    private void getBankCard(String memberId) {
        DialogUtil dialogUtil = new DialogUtil(MoneyActivity.this);
        Service service = ApiClientFactory.Build(MoneyActivity.this, Service.class, dialogUtil);
        Call<BankCardResponseModel> call = service.getBankCard(new CheckServiceRequestModel(memberId));
        call.enqueue(new ApiCallback<BankCardResponseModel>(MoneyActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(BankCardResponseModel res) {
                // A non-null bankCardDTO counts as a bound card; none of the card's fields are
                // read.
                if (res.bankCardDTO != null) {//如果银行卡不为空 跳转
                    Intent intent = new Intent(MoneyActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "零钱提现");
                    intent.putExtra("type", "27");
                    intent.putExtra("applyType", "3");
                    startActivity(intent);
                } else {
                    DialogUtil mDialogUtil = new DialogUtil(MoneyActivity.this);
                    // Without a card, a confirm dialog asks the user to bind one; cancel only
                    // dismisses it.
                    mDialogUtil.showDialog("请先绑定银行卡");

                    //取消
                    mDialogUtil.mTv_cancel_dialog.setOnClickListener(v -> mDialogUtil.mDialog.dismiss());

                    //确定
                    mDialogUtil.mTv_sure_dialog.setOnClickListener(v -> {
                        // Confirm opens BindBankCardActivity and dismisses the dialog, leaving
                        // this screen underneath.
                        Intent intent = new Intent(MoneyActivity.this, BindBankCardActivity.class);
                        intent.putExtra("code", "0");//绑定银行卡
                        startActivity(intent);
                        mDialogUtil.mDialog.dismiss();
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    //消息类型 刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MoneyEvent event) {
        // Each event sends a fresh balance request, so repeated events each cause their own
        // request and label update.
        getMoney(Constants.getUserId(MoneyActivity.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
    }
}
