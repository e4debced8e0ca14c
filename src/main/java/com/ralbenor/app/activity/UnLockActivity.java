/*
 * Shows the door-lock passwords for the house named by the "houseId" intent extra, fetching them
 * from the server only when the user taps the look button. The "status" extra, read when the
 * response arrives, decides whether one password row or both are shown. Each change button opens
 * ChangeLockActivity with the house id and a type of "1" or "2". A LockEvent carrying that same
 * type then writes the new password into the matching row. The activity is registered on the
 * default EventBus from onCreate until onDestroy so those events can arrive.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.LockEvent;
import com.ralbenor.app.model.request.SelectPasswordRequestModel;
import com.ralbenor.app.model.response.SelectPasswordResponseModel;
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

/**
 * 查看门锁密码页面
 */
public class UnLockActivity extends AppCompatActivity {

    private TextView mTv_password_big;
    private TextView mTv_password_small;
    private TextView mTv_change_password_big;
    /**
     * Holds the "status" extra; it is compared against "1" in the response callback rather than in
     * onCreate, so it must stay a field.
     */
    private String houseStatus;
    private LinearLayout mLl_password_big;
    private LinearLayout mLl_password_small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_lock);
        StatusBarUtils.setLightMode(this);
        // This registration has to be paired with the unregister in onDestroy, or the bus keeps
        // delivering LockEvents to a finished activity.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_toolBar)).setText("开锁");
        mTv_password_big = findViewById(R.id.tv_lock_password_big);
        mTv_password_small = findViewById(R.id.tv_lock_password_small);
        mTv_change_password_big = findViewById(R.id.tv_change_lock_password_big);
        mLl_password_big = findViewById(R.id.ll_password_big);
        mLl_password_small = findViewById(R.id.ll_password_small);
        // Captured by the click lambdas below. A missing extra is passed on as null to the request
        // and to ChangeLockActivity.
        String houseId = getIntent().getStringExtra("houseId");
        houseStatus = getIntent().getStringExtra("status");
        findViewById(R.id.tv_look_password).setOnClickListener(v -> {
            // The request is sent only when Constants.isFastDoubleClick returns true; otherwise
            // the tap does nothing.
            if (Constants.isFastDoubleClick()) {
                getLockPassword(houseId, Constants.getUserId(this));
            }
        });
        //修改大门钥匙密码
        mTv_change_password_big.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                Intent intent = new Intent(this, ChangeLockActivity.class);
                intent.putExtra("houseId", houseId);
                // Type "1" is the value onEvent later matches to update the big password text.
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        //修改室内钥匙密码
        findViewById(R.id.tv_change_lock_password_small).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                Intent intent = new Intent(this, ChangeLockActivity.class);
                intent.putExtra("houseId", houseId);
                // Type "2" falls into the else branch of onEvent, which updates the small password
                // text.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * 查看门锁密码
     *
     * @param houseId
     * @param userId
     */
    private void getLockPassword(String houseId, String userId) {
        // Each call builds a fresh DialogUtil and service, and the same DialogUtil goes to both
        // ApiClientFactory and ApiCallback. Null is passed where the list screen passes its
        // refresh layout.
        DialogUtil dialogUtil = new DialogUtil(this);
        Service mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<SelectPasswordResponseModel> call = mService.selectPassword(new SelectPasswordRequestModel(houseId, userId));
        call.enqueue(new ApiCallback<SelectPasswordResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(SelectPasswordResponseModel res) {
                //houseStatus为1的时候才能修改钥匙密码
                if (!TextUtils.isEmpty(houseStatus) && houseStatus.equals("1")) {
                    // With status "1" only the big row is shown and filled from plockpass. With
                    // any other status, including a null or empty one, both rows are filled and
                    // the big row's change button is hidden.
                    mLl_password_big.setVisibility(View.VISIBLE);
                    mLl_password_small.setVisibility(View.GONE);
                    mTv_password_big.setText(res.plockpass);
                } else {
                    mLl_password_big.setVisibility(View.VISIBLE);
                    mTv_change_password_big.setVisibility(View.GONE);
                    mLl_password_small.setVisibility(View.VISIBLE);
                    mTv_password_big.setText(res.plockpass);
                    mTv_password_small.setText(res.lockpass);
                }

            }

            // A failed request leaves the rows and their texts as they were.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取修改后的门锁密码
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockEvent event) {
        // Only type "1" targets the big password; every other type, such as "2", updates the small
        // one.
        if (event.getType().equals("1")) {
            mTv_password_big.setText(event.getPassword());
        } else {
            mTv_password_small.setText(event.getPassword());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
