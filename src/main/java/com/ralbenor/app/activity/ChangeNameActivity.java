/*
 * Lets the user change their nickname. A non-empty entry is sent with the stored user id. On
 * success the new name is posted on the default EventBus as a ChangeNameEvent, a toast is shown,
 * DaoHelper is initialised again with a new IMDao, and the screen closes.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.ChangeNameEvent;
import com.ralbenor.app.model.request.ChangeNameRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 更改昵称
 */
public class ChangeNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> ChangeNameActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.change_name_my));
        EditText mEt_name_change_name = (EditText) findViewById(R.id.et_name_change_name);
        findViewById(R.id.btn_save_change_name_my).setOnClickListener(v -> {
            // Blank input does nothing and shows no message; emptiness is the only check, with no
            // length or content rule.
            if (!TextUtils.isEmpty(mEt_name_change_name.getText().toString())) {
                changeName(mEt_name_change_name.getText().toString());
            }
        });
    }

    /**
     * The callback posts nameStr, the name that was actually sent, not whatever the field holds
     * when the reply arrives.
     */
    private void changeName(final String nameStr) {
        DialogUtil dialogUtil=new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class,dialogUtil);
        Call<ErrorModel> call = service.changeName(new ChangeNameRequestModel(nameStr, Constants.getUserId(ChangeNameActivity.this)));
        call.enqueue(new ApiCallback<ErrorModel>(ChangeNameActivity.this,null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                // Order on success is post the event, toast, reinitialise DaoHelper, then finish;
                // the toast and DaoHelper both use this activity as context before it finishes.
                EventBus.getDefault().post(new ChangeNameEvent(nameStr));
                ToastUtils.showShortToast(ChangeNameActivity.this,getString(R.string.change_name_success_my));
                DaoHelper.init(ChangeNameActivity.this,new IMDao());
                ChangeNameActivity.this.finish();
            }

            // On failure nothing is posted and the activity stays open, so no subscriber sees a
            // name change.
            @Override
            public void onFail() {

            }
        });
    }
}
