/*
 * Changes the account login password. The save handler runs its checks in a fixed order and shows
 * a toast for the first one that fails. Only input that passes every check reaches changePassword,
 * which sends the old, new and confirmation values with the stored user id. The screen closes
 * after a successful reply.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.ChangePasswordRequestModel;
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
 * 修改密码
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        StatusBarUtils.setLightMode(this);
        EditText mEt_old_password_change = (EditText) findViewById(R.id.et_old_password_change);
        EditText mEt_new_password_change = (EditText) findViewById(R.id.et_new_password_change);
        EditText mEt_suer_password_change = (EditText) findViewById(R.id.et_sure_password_change);
        findViewById(R.id.ll_return).setOnClickListener(v -> ChangePasswordActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.change_password_my));
        findViewById(R.id.btn_save_change_password_my).setOnClickListener(v -> {
            // Checks run in this order: old empty, new empty, confirmation empty, new shorter than
            // 8, confirmation different from new. Only the first failing check is reported, so
            // with all three fields empty the user sees only the old-password hint.
            if (TextUtils.isEmpty(mEt_old_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, getString(R.string.hint_old_password_change));
            } else if (TextUtils.isEmpty(mEt_new_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, getString(R.string.hint_new_password_my));
            } else if (TextUtils.isEmpty(mEt_suer_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, getString(R.string.hint_sure_new_password_my));
            } else if (mEt_new_password_change.getText().toString().length() < 8) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, "请设置8位数的密码");
            } else if (!mEt_suer_password_change.getText().toString().equals(mEt_new_password_change.getText().toString())) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, "两次密码不一致，请重新输入");
            } else {
                // By this point the confirmation equals the new password, so the request carries
                // the same value twice.
                changePassword(mEt_old_password_change.getText().toString(), mEt_new_password_change.getText().toString(), mEt_suer_password_change.getText().toString());
            }
        });
    }

    private void changePassword(String oldPass, String newPass, String suerPass) {
        DialogUtil dialogUtil=new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class,dialogUtil);
        // The request model takes the old password, user id, new password and confirmation in that
        // order; swapping arguments would put the user id in a password slot.
        Call<ErrorModel> call = service.changePassword(new ChangePasswordRequestModel(oldPass, Constants.getUserId(ChangePasswordActivity.this), newPass, suerPass));
        call.enqueue(new ApiCallback<ErrorModel>(ChangePasswordActivity.this,null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ChangePasswordActivity.this, getString(R.string.change_password_success_my));
                ChangePasswordActivity.this.finish();
            }

            // On failure the screen stays open with the typed values kept for another attempt.
            @Override
            public void onFail() {

            }
        });
    }
}
