/*
 * Binds a new bank card or changes an existing one, as chosen by the code extra: 0 binds and 1
 * changes. In change mode the holder name is filled in from user_name and locked. Only the card
 * number and bank name are sent then, along with card_id. On success either request shows a toast,
 * posts a BankCardEvent and closes the screen.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.BankCardEvent;
import com.ralbenor.app.model.request.BindBankRequestModel;
import com.ralbenor.app.model.request.ChangeBindBankRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BindBankCardActivity extends AppCompatActivity {
    private Service service;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(view -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("绑定银行卡");
        EditText mEt_user_name = (EditText) findViewById(R.id.et_user_name);
        EditText mEt_bank_name = (EditText) findViewById(R.id.et_bank_name);
        EditText mEt_bank_number = (EditText) findViewById(R.id.et_bank_number);
        // The code extra is compared with equals on the returned string, so the launching intent
        // must supply it. In change mode the name is shown but fixed, because changeBindBank does
        // not send it.
        if (getIntent().getStringExtra("code").equals("1")) {
            mEt_user_name.setText(getIntent().getStringExtra("user_name"));
            mEt_user_name.setEnabled(false);
        }

        findViewById(R.id.btn_save).setOnClickListener(view -> {
            // A code other than 0 or 1 makes the save button do nothing. Fields are sent as typed,
            // with no checks on this screen.
            if (getIntent().getStringExtra("code").equals("0")) {
                bindBank(Constants.getUserId(BindBankCardActivity.this),mEt_user_name.getText().toString(),mEt_bank_number.getText().toString(),mEt_bank_name.getText().toString());
            }else if(getIntent().getStringExtra("code").equals("1")){
                changeBindBank(getIntent().getStringExtra("card_id"),mEt_bank_number.getText().toString(),mEt_bank_name.getText().toString());
            }
        });
    }

    /**
     * Binds the card for the user id from Constants.getUserId; the dialog helper and client are
     * rebuilt on each call.
     */
    private void bindBank(String memberId,String memberName,String bankCardNo,String bankCardName){
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ErrorModel> call = service.bindBankCard(new BindBankRequestModel(memberId,memberName,bankCardNo,bankCardName));
        call.enqueue(new ApiCallback<ErrorModel>(BindBankCardActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(BindBankCardActivity.this,"绑定成功");
                // BankCardEvent subscribers hear of the change before this screen closes. onFail
                // does nothing, so after a failure the screen stays open with the entered values.
                EventBus.getDefault().post(new BankCardEvent());
                finish();
            }
            @Override
            public void onFail() {

            }
        });
        }

    private void changeBindBank(String cardId,String cardNo,String cardName){
        dialogUtil = new DialogUtil(this);
        service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        // Only the card id, new number and bank name are sent; the holder name is not part of a
        // change request.
        Call<ErrorModel> call = service.changeBindBank(new ChangeBindBankRequestModel(cardId,cardNo,cardName));
        call.enqueue(new ApiCallback<ErrorModel>(BindBankCardActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(BindBankCardActivity.this,"修改成功");
                EventBus.getDefault().post(new BankCardEvent());
                finish();
            }
            @Override
            public void onFail() {

            }
        });
    }
}
