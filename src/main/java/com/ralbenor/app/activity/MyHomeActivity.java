/*
 * Menu screen for a tenant's home services. Two entries open their screens directly. The others
 * call isRent with a string code; isRent asks the server about the user's renter status and, on
 * success, opens the screen for that code, passing the house id where needed. The code travels
 * only through the captured enter parameter, while mIntent is a field reused by every navigation.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.response.IsRentResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import retrofit2.Call;

public class MyHomeActivity extends AppCompatActivity {

    /**
     * Reused for each navigation on this screen; it holds the last Intent built.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);

        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        //租房合同 跳转房屋租客判断页面
        findViewById(R.id.ll_rent_contract).setOnClickListener(v -> {
            // For code "1" no data from the reply is used, but opening the contract screen still
            // waits for isRent to succeed.
            isRent(Constants.getUserId(MyHomeActivity.this), "1");
        });
        //验房清单
        findViewById(R.id.ll_check_list_my).setOnClickListener(v -> {
            isRent(Constants.getUserId(MyHomeActivity.this), "2");
        });
        //申请记录
        findViewById(R.id.ll_apply_record_home).setOnClickListener(v -> {
            // Opens directly, without the renter check.
            mIntent = new Intent(MyHomeActivity.this, ApplyRecordHomeActivity.class);
            startActivity(mIntent);
        });
        //租客入住抄表 跳转房屋租客判断页面  入住抄表
        findViewById(R.id.ll_meter_my_home).setOnClickListener(v -> {
            isRent(Constants.getUserId(MyHomeActivity.this), "0");
        });
        //我的账单
        findViewById(R.id.ll_my_bill).setOnClickListener(v -> {
            mIntent = new Intent(MyHomeActivity.this, MyBillActivity.class);
            startActivity(mIntent);
        });
        //租客退租 跳转房屋租客判断页面   租客退租
        findViewById(R.id.ll_quit).setOnClickListener(v -> {
            isRent(Constants.getUserId(MyHomeActivity.this), "4");
        });
        //租客转租 跳转房屋租客判断页面  租客转租
        findViewById(R.id.ll_sublet).setOnClickListener(v -> {
            isRent(Constants.getUserId(MyHomeActivity.this), "5");
        });
        //续租 跳转房屋租客判断页面   续租
        findViewById(R.id.ll_relet).setOnClickListener(v -> {
            isRent(Constants.getUserId(MyHomeActivity.this), "6");
        });
    }

    //是否为租客  type: 0.入住抄表 1.租房合同 2.验房清单 4. 租客退租申请 5.租客转租申请 6.续租申请
    private void isRent(String id, String enter) {
        // Each tap starts its own request with a new DialogUtil; unlike MoneyActivity's buttons,
        // repeated taps are not filtered here.
        DialogUtil dialogUtil = new DialogUtil(MyHomeActivity.this);
        Service service = ApiClientFactory.Build(MyHomeActivity.this, Service.class, dialogUtil);
        Call<IsRentResponseModel> call = service.isRent(new CheckServiceRequestModel(id));
        // onFail is empty, so on failure the user stays on this screen and nothing opens.
        call.enqueue(new ApiCallback<IsRentResponseModel>(MyHomeActivity.this, null, dialogUtil) {
            @Override
            public void onSuccess(IsRentResponseModel res) {
                // Codes outside 0, 1, 2, 4, 5 and 6 match no case and open nothing.
                switch (enter) {
                    case "1"://租房合同
                        mIntent = new Intent(MyHomeActivity.this, RentContractActivity.class);
                        startActivity(mIntent);
                        break;
                    case "2"://验房清单
                        mIntent = new Intent(MyHomeActivity.this, WebActivity.class);
                        // houseId comes from the reply's isRenter object, which is read only for
                        // codes "2" and "0".
                        mIntent.putExtra("houseId", res.isRenter.houseId);
                        // WebActivity gets type "25" together with the house id and the title.
                        mIntent.putExtra("type", "25");
                        mIntent.putExtra("title", "验房清单");
                        startActivity(mIntent);
                        break;

                    case "0"://入住抄表
                        mIntent = new Intent(MyHomeActivity.this, MeterActivity.class);
                        mIntent.putExtra("id", res.isRenter.houseId);
                        startActivity(mIntent);
                        break;
                    case "4"://我要退租
                        mIntent = new Intent(MyHomeActivity.this, QuitActivity.class);
                        // The three QuitActivity entries differ only in this type extra: "0" for
                        // move-out, "1" for sublet and "2" for renewal.
                        mIntent.putExtra("type", "0");
                        startActivity(mIntent);
                        break;
                    case "5"://我要转租
                        mIntent = new Intent(MyHomeActivity.this, QuitActivity.class);
                        mIntent.putExtra("type", "1");
                        startActivity(mIntent);
                        break;
                    case "6"://续租
                        mIntent = new Intent(MyHomeActivity.this, QuitActivity.class);
                        mIntent.putExtra("type", "2");
                        startActivity(mIntent);
                        break;
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
