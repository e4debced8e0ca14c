/*
 * Shows the member's bound bank card and opens BindBankCardActivity to change it. getBankCard
 * fills the three text views and keeps the card id and member name. The change button forwards
 * those two as extras, along with code "1". A BankCardEvent received on the main thread repeats
 * the fetch, and the subscription lasts from onCreate to onDestroy.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.BankCardEvent;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.response.BankCardResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BankCardActivity extends AppCompatActivity {
    private TextView mTv_user_name, mTv_bank_name, mTv_bank_number;
    /**
     * Both stay null until the first fetch succeeds, so tapping change before then passes null
     * extras.
     */
    private String id,name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        StatusBarUtils.setLightMode(this);
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener((v) -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("我的银行卡");
        mTv_user_name = (TextView) findViewById(R.id.tv_user_name);
        mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        mTv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
        getBankCard(Constants.getUserId(this));
        findViewById(R.id.tv_change_bank_card).setOnClickListener((v) -> {
            Intent intent = new Intent(this, BindBankCardActivity.class);
            intent.putExtra("code","1");
            intent.putExtra("card_id",id);
            intent.putExtra("user_name",name);
            startActivity(intent);
        });

    }

    private void getBankCard(String memberId) {
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<BankCardResponseModel> call = service.getBankCard(new CheckServiceRequestModel(memberId));
        // On failure the views and the stored id and name keep their earlier values.
        call.enqueue(new ApiCallback<BankCardResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(BankCardResponseModel res) {
                // The id and name are kept only for the change button's extras; the three views
                // show the values exactly as returned.
                id=res.bankCardDTO.bankCardId;
                name=res.bankCardDTO.memberName;
                mTv_user_name.setText(res.bankCardDTO.memberName);
                mTv_bank_name.setText(res.bankCardDTO.bankCardName);
                mTv_bank_number.setText(res.bankCardDTO.bankCardNo);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Any BankCardEvent, regardless of its contents, repeats the fetch for the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BankCardEvent bankCardEvent) {
        getBankCard(Constants.getUserId(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
