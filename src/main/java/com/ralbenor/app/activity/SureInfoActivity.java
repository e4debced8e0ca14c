/*
 * Collects a name and phone number, checks them and sends them through sureInfo. On success the
 * returned memberInfo is passed as a JSON string to HouseTrustActivity, together with the trust_id
 * and referralCode extras this screen received. That activity is started for a result with request
 * code 0. When it returns RESULT_OK, this screen posts a HouseTrustEvent and finishes, so both
 * screens close together.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.HouseTrustEvent;
import com.ralbenor.app.model.request.SureInfoRequestModel;
import com.ralbenor.app.model.response.SureInfoResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class SureInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_info);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("确认信息");
        EditText mEt_name = (EditText) findViewById(R.id.et_name);
        EditText mEt_phone = (EditText) findViewById(R.id.et_phone);

        findViewById(R.id.btn_commit_sure).setOnClickListener(v -> {

            // Valid input is submitted. Otherwise the first failing check picks the message, in
            // this order: empty name, then empty phone, then a phone rejected by
            // Constants.validatePhoneNumber. For example, a filled name with a phone the validator
            // rejects gets the third message.
            if (!TextUtils.isEmpty(mEt_name.getText().toString()) && !TextUtils.isEmpty(mEt_phone.getText().toString())
                    && Constants.validatePhoneNumber(mEt_phone.getText().toString())) {
                sureInfo(mEt_name.getText().toString(), mEt_phone.getText().toString());
            } else if (TextUtils.isEmpty(mEt_name.getText().toString())) {
                ToastUtils.showShortToast(SureInfoActivity.this, "请输入姓名");
            } else if (TextUtils.isEmpty(mEt_phone.getText().toString())) {
                ToastUtils.showShortToast(SureInfoActivity.this, "请输入手机号");
            } else if (!Constants.validatePhoneNumber(mEt_phone.getText().toString())) {
                ToastUtils.showShortToast(SureInfoActivity.this, "请输入正确的手机号");
            }
        });
    }

    /**
     * Each submission builds its own DialogUtil and Service. onFail is empty, so a failed call
     * leaves the form as it is.
     */
    private void sureInfo(String name, String phone) {
        DialogUtil dialogUtil = new DialogUtil(SureInfoActivity.this);
        Service service = ApiClientFactory.Build(SureInfoActivity.this, Service.class, dialogUtil);
        Call<SureInfoResponseModel> call = service.sureInfo(new SureInfoRequestModel(name, phone));
        call.enqueue(new ApiCallback<SureInfoResponseModel>(SureInfoActivity.this, null, dialogUtil) {

            @Override
            public void onSuccess(SureInfoResponseModel res) {
                Gson gson = new Gson();
                // memberInfo is serialised with Gson against SureInfo's class and travels as the
                // "result" string extra.
                String result = gson.toJson(res.memberInfo, SureInfoResponseModel.SureInfo.class);

                Intent intent = new Intent(SureInfoActivity.this, HouseTrustActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("trust_id", getIntent().getStringExtra("trust_id"));
                intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any other outcome, such as returning without RESULT_OK, leaves this form open so it can
        // be edited and submitted again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new HouseTrustEvent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
