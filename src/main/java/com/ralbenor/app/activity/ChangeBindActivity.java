/*
 * Rebinds the signed-in user's mobile number in two steps: request a verification code for the new
 * number, then submit the number together with the code. The send-code tap validates the number
 * with Constants.validatePhoneNumber before calling sendCode, and a successful send starts a
 * TimeCountUtil on the send button. The bind tap calls changBindMobile with the number, the code
 * and the stored user id. On success it posts a PhoneEvent and leaves the screen open. One
 * DialogUtil, made in onCreate, is shared by both requests.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.PhoneEvent;
import com.ralbenor.app.model.request.ChangeBindRequestModel;
import com.ralbenor.app.model.request.SendCodeRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.SendCodeResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.TimeCountUtil;
import com.ralbenor.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * @Desc: 换绑手机号
 */
public class ChangeBindActivity extends AppCompatActivity {
    private DialogUtil dialogUtil;
    private Service mService;
    /**
     * Kept as a field so that the countdown created in sendCode's callback can update this view.
     */
    private TextView mTv_send_code_change_bind;
    private TimeCountUtil mTimeCountUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind);
        StatusBarUtils.setLightMode(this);
        dialogUtil = new DialogUtil(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> {
            // 返回
            finish();
        });

        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.change_bind_my));

        EditText mEt_new_mobile_change_bind = (EditText) findViewById(R.id.et_new_mobile_change_bind);
        EditText mEt_code_change_bind = (EditText) findViewById(R.id.et_code_change_bind);
        mTv_send_code_change_bind = (TextView) findViewById(R.id.tv_send_code_change_bind);
        // A code is sent only for a non-empty number that passes validatePhoneNumber; an empty
        // number shows the empty-number toast instead of the format toast.
        mTv_send_code_change_bind.setOnClickListener(v -> {
            // 发送验证码
            if (!TextUtils.isEmpty(mEt_new_mobile_change_bind.getText().toString())
                    && Constants.validatePhoneNumber(mEt_new_mobile_change_bind.getText().toString())) {
                sendCode(mEt_new_mobile_change_bind.getText().toString());
            } else if (TextUtils.isEmpty(mEt_new_mobile_change_bind.getText().toString())) {
                ToastUtils.showShortToast(this, getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_new_mobile_change_bind.getText().toString())) {
                ToastUtils.showShortToast(this, getString(R.string.error_mobile));
            }
        });

        // Submission needs both fields to be non-empty; otherwise the toasts are tried in the
        // order empty number, bad format, empty code.
        findViewById(R.id.bind_finish_change).setOnClickListener(v -> {
            // 绑定
            if (!TextUtils.isEmpty(mEt_new_mobile_change_bind.getText().toString())
                    && !TextUtils.isEmpty(mEt_code_change_bind.getText().toString())) {
                changBindMobile(mEt_new_mobile_change_bind.getText().toString(),
                        mEt_code_change_bind.getText().toString());
            } else if (TextUtils.isEmpty(mEt_new_mobile_change_bind.getText().toString())) {
                ToastUtils.showShortToast(this, getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_new_mobile_change_bind.getText().toString())) {
                ToastUtils.showShortToast(this, getString(R.string.error_mobile));
            } else if (TextUtils.isEmpty(mEt_code_change_bind.getText().toString())) {
                ToastUtils.showShortToast(this, getString(R.string.empty_code_register));
            }
        });
    }

    private void sendCode(String mobile) {
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<SendCodeResponseModel> call = mService.sendCode(new SendCodeRequestModel(mobile, "3"));
        call.enqueue(new ApiCallback<SendCodeResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(SendCodeResponseModel res) {
                ToastUtils.showShortToast(ChangeBindActivity.this,
                        getString(R.string.send_code_success_register));
                // The countdown is created only after the server accepts the request, so a failed
                // send leaves the button as it was. Each success makes a new instance with 60000
                // ms and 1000 ms arguments.
                mTimeCountUtil = new TimeCountUtil(60000L, 1000L, ChangeBindActivity.this, mTv_send_code_change_bind);
                mTimeCountUtil.start();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void changBindMobile(String mobile, String checkCode) {
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);

        // The user id comes from Constants.getUserId, not from the screen, so only the number and
        // code are user input.
        Call<ErrorModel> call = mService.changeBindMobile(new ChangeBindRequestModel(mobile, checkCode, Constants.getUserId(this)));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ChangeBindActivity.this,
                        getString(R.string.mobile_change_bind_success));
                // PhoneEvent is posted to other subscribers; this activity does not finish after a
                // successful rebind.
                EventBus.getDefault().post(new PhoneEvent());
            }

            @Override
            public void onFail() {

            }
        });
    }
}
