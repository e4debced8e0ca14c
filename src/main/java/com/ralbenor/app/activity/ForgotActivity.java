/*
 * Password-reset screen: the user requests a verification code for a phone number, then submits
 * the phone, code, new password and its confirmation. Both buttons validate the fields on the main
 * thread before any request is sent, and show a toast for the first failed check instead. Each
 * request builds a new DialogUtil and Service through ApiClientFactory and is enqueued
 * asynchronously with an ApiCallback. A successful code request starts a 60-second countdown tied
 * to the send button, and a successful reset shows a toast and closes the screen.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.ForgotPasswordRequestModel;
import com.ralbenor.app.model.request.SendCodeRequestModel;
import com.ralbenor.app.model.response.ForgotPasswordResponseModel;
import com.ralbenor.app.model.response.SendCodeResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.TimeCountUtil;
import com.ralbenor.app.utils.ToastUtils;

import retrofit2.Call;

/**
 * 忘记密码
 */
public class ForgotActivity extends AppCompatActivity {
    /**
     * Replaced on every request, so it always refers to the dialog of the most recent call.
     */
    private DialogUtil    dialogUtil;
    private Service       mService;
    private EditText      mEt_phone_forgot;
    private TextView      mTv_send_code_forgot;
    private EditText      mEt_code_forgot;
    private EditText      mEt_password_forgot;
    private EditText      mEt_sure_password_forgot;
    /**
     * Created anew on each successful code request, with the send button as the view it is given.
     */
    private TimeCountUtil mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.forgot));
        mTv_send_code_forgot = (TextView) findViewById(R.id.tv_send_code_forgot);
        // A non-empty, valid phone field is needed to request a code. Otherwise a toast is shown.
        mTv_send_code_forgot.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mEt_phone_forgot.getText().toString())
                    && Constants.validatePhoneNumber(mEt_phone_forgot.getText().toString())) {
                sendCode(mEt_phone_forgot.getText().toString());
            } else if (TextUtils.isEmpty(mEt_phone_forgot.getText().toString())) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_phone_forgot.getText().toString())) {
                ToastUtils
                        .showShortToast(ForgotActivity.this, getString(R.string.error_mobile));
            }
        });
        // The input fields are looked up after the listeners are registered; the listeners
        // dereference them only when clicked.
        mEt_phone_forgot = (EditText) findViewById(R.id.et_phone_forgot);
        mEt_code_forgot = (EditText) findViewById(R.id.et_code_forgot);
        mEt_password_forgot = (EditText) findViewById(R.id.et_password_forgot);
        mEt_sure_password_forgot = (EditText) findViewById(R.id.et_sure_password_forgot);
        findViewById(R.id.btn_commit_forgot).setOnClickListener(v -> {
            // Submitting needs all four fields non-empty and a valid phone number. Otherwise the
            // chain below reports the first failing check in order: phone, code, then either
            // password. Both password fields are sent as typed, and this screen does not compare them.
            if (!TextUtils.isEmpty(mEt_phone_forgot.getText().toString())
                    && Constants.validatePhoneNumber(mEt_phone_forgot.getText().toString())
                    && !TextUtils.isEmpty(mEt_code_forgot.getText().toString())
                    && !TextUtils.isEmpty(mEt_password_forgot.getText().toString())
                    && !TextUtils.isEmpty(mEt_sure_password_forgot.getText().toString())) {
                forgotPassword(mEt_phone_forgot.getText().toString(),
                        mEt_code_forgot.getText().toString(),
                        mEt_password_forgot.getText().toString(),
                        mEt_sure_password_forgot.getText().toString());
            } else if (TextUtils.isEmpty(mEt_phone_forgot.getText().toString())) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.empty_phone_register));
            } else if (!Constants.validatePhoneNumber(mEt_phone_forgot.getText().toString())) {
                ToastUtils
                        .showShortToast(ForgotActivity.this, getString(R.string.error_mobile));
            } else if (TextUtils.isEmpty(mEt_code_forgot.getText().toString())) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.empty_code_register));
            } else if (TextUtils.isEmpty(mEt_password_forgot.getText().toString())
                    || TextUtils.isEmpty(mEt_sure_password_forgot.getText().toString())) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.empty_password_register));
            }
        });
    }


    /**
     * 发送验证码
     */
    private void sendCode(String mobile) {
        // The same dialog instance goes to both the client factory and the callback, so both work
        // with one dialog for this request.
        dialogUtil = new DialogUtil(this);
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<SendCodeResponseModel> call = mService.sendCode(new SendCodeRequestModel(mobile, "2"));
        // Passes null where the list screens pass their refresh layout, since this screen has
        // none.
        call.enqueue(new ApiCallback<SendCodeResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(SendCodeResponseModel res) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.send_code_success_register));
                // 60000 ms in total with a 1000 ms interval gives 60 ticks of one second each, and
                // the send button is handed to the timer.
                mTimeCount = new TimeCountUtil(60000L, 1000L, ForgotActivity.this,
                        mTv_send_code_forgot);
                mTimeCount.start();
            }

            // Nothing extra happens here on failure; the entered fields are kept, so the user can
            // try again.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 修改密码
     */
    private void forgotPassword(String mobile, String code, String newPassword,
                                String confirmPassword) {
        // Built fresh for this call in the same way as in sendCode, with its own dialog.
        dialogUtil = new DialogUtil(this);
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<ForgotPasswordResponseModel> call = mService.forgotPassword(
                new ForgotPasswordRequestModel(mobile, code, newPassword, confirmPassword));
        call.enqueue(new ApiCallback<ForgotPasswordResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ForgotPasswordResponseModel res) {
                ToastUtils.showShortToast(ForgotActivity.this,
                        getString(R.string.change_password_success_forgot));
                // The screen closes only after the server confirms the change; on failure the user
                // stays here with the form still filled.
                ForgotActivity.this.finish();
            }

            @Override
            public void onFail() {

            }
        });
    }
}
