/*
 * Changes the six-digit payment password. The save handler validates the three fields in order and
 * toasts the first problem. Valid input goes to changePayPassword with the stored user id, and a
 * successful reply shows a toast and closes the screen. The confirmation value is checked but,
 * unlike on the login-password screen, not sent.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.ChangePayPasswordRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import retrofit2.Call;

/**
 * 修改支付密码
 */
public class ChangePayPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> ChangePayPasswordActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("修改支付密码");
        EditText mEt_old_password_change = (EditText) findViewById(R.id.et_old_password_change);
        EditText mEt_new_password_change = (EditText) findViewById(R.id.et_new_password_change);
        EditText mEt_sure_password_change = (EditText) findViewById(R.id.et_sure_password_change);
        findViewById(R.id.btn_save_change_password_my).setOnClickListener(v -> {
            // Emptiness is checked for all three fields before any length check, so an empty field
            // always gets its hint rather than a length message.
            if (TextUtils.isEmpty(mEt_old_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, getString(R.string.hint_old_password_change));
            } else if (TextUtils.isEmpty(mEt_new_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, getString(R.string.hint_new_password_my));
            } else if (TextUtils.isEmpty(mEt_sure_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, getString(R.string.hint_sure_new_password_my));
            } else if (mEt_old_password_change.getText().toString().length() != 6) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, "请输入正确的原始支付密码");
            } else if (mEt_new_password_change.getText().toString().length() != 6) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, "请输入新的6位支付密码");
            } else if (!mEt_sure_password_change.getText().toString().equals(mEt_new_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, "两次密码不一致，请重新输入");
            } else {
                // Only the user id, old password and new password are sent, in the order the
                // request model takes them (memberId, oldPassword, newPassword).
                changePayPassword(Constants.getUserId(ChangePayPasswordActivity.this), mEt_old_password_change.getText().toString(), mEt_new_password_change.getText().toString());
            }
        });
    }

    private void changePayPassword(String memberId, String oldPassword, String newPassword) {
        DialogUtil dialogUtil=new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class,dialogUtil);
        Call<ErrorModel> call = service.changePayPassword(new ChangePayPasswordRequestModel(memberId, oldPassword, newPassword));
        call.enqueue(new ApiCallback<ErrorModel>(ChangePayPasswordActivity.this,null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ChangePayPasswordActivity.this, "修改成功");
                ChangePayPasswordActivity.this.finish();
            }

            // A failed request leaves the fields filled so the user can retry.
            @Override
            public void onFail() {

            }
        });
    }
}
