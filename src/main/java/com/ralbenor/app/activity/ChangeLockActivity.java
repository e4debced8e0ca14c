/*
 * Lets the user set a new six-digit lock password for a house and sends it to the server. onCreate
 * wires the back and save buttons. The save handler checks the entry, then calls
 * changePasswordLock with the house id from the launching intent, the stored user id and the
 * "type" extra. On a successful reply the new password and type are posted on the default EventBus
 * as a LockEvent, and the screen closes.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.LockEvent;
import com.ralbenor.app.model.request.ChangeLockPasswordRequestModel;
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

/**
 * 修改锁密码
 */
public class ChangeLockActivity extends AppCompatActivity {

    /**
     * Kept as a field because the success callback reads it again to build the LockEvent.
     */
    private EditText mEt_password_lock;
    /**
     * Read once in onCreate from the "type" extra, then both sent in the request and echoed in the
     * event; it is null when the extra is absent.
     */
    private String  type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lock);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> ChangeLockActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("修改锁密码");
        mEt_password_lock = (EditText) findViewById(R.id.et_password_lock);
        type = this.getIntent().getStringExtra("type");
        findViewById(R.id.btn_save_lock).setOnClickListener(v -> {
            // The handler goes on only when Constants.isFastDoubleClick() returns true; otherwise
            // the tap is dropped with no feedback.
            if (!Constants.isFastDoubleClick()) {
                return;
            }
            // An empty entry is ignored silently. A non-empty entry whose length is not six gets
            // the toast: "12345" (five characters) is rejected and "123456" is sent.
            if (!TextUtils.isEmpty(mEt_password_lock.getText().toString())) {
                if (mEt_password_lock.getText().toString().length() == 6) {
                    changePasswordLock(this.getIntent().getStringExtra("houseId"), Constants.getUserId(ChangeLockActivity.this), mEt_password_lock.getText().toString(), type);
                } else {
                    ToastUtils.showShortToast(ChangeLockActivity.this, "请设置6位数密码");
                }
            }
        });
    }

    private void changePasswordLock(String houseId, String memberId, String password , String type) {
        // One DialogUtil instance is handed to both the client factory and the callback, so the
        // whole request shares it.
        DialogUtil dialogUtil=new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class,dialogUtil);
        Call<ErrorModel> call = service.changeLockPassword(new ChangeLockPasswordRequestModel(houseId, memberId, password , type));
        call.enqueue(new ApiCallback<ErrorModel>(ChangeLockActivity.this,null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(ChangeLockActivity.this, "修改成功");
                EventBus.getDefault().post(new LockEvent(mEt_password_lock.getText().toString(), type));
                ChangeLockActivity.this.finish();
            }

            // A failure leaves the screen open with the entry intact, so save can be tapped again.
            @Override
            public void onFail() {

            }
        });
    }
}
