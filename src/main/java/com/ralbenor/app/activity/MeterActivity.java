/*
 * Shows the water, electricity and gas meter readings of one house. onCreate takes the house id
 * from the "id" extra, and getMeter fetches the readings in one request and writes them into three
 * text views.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.MeterRequestModel;
import com.ralbenor.app.model.response.MeterResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import retrofit2.Call;

/**
 * 基本信息——房源详情页面——「水表、电表、燃气表」详情
 */

public class MeterActivity extends AppCompatActivity {

    /**
     * Filled only by the success callback. Until then, or if the request fails, they keep whatever
     * text the layout sets.
     */
    private TextView mTv_water_meter;
    private TextView mTv_ammeter;
    private TextView mTv_gas_meter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);
        StatusBarUtils.setLightMode(this);

        mTv_water_meter = findViewById(R.id.tv_water_meter);
        mTv_ammeter = findViewById(R.id.tv_ammeter);
        mTv_gas_meter = findViewById(R.id.tv_gas_meter);

        getMeter(getIntent().getStringExtra("id"));
    }

    /**
     * 获取房源详情里水电燃气表数据
     */
    private void getMeter(String id) {
        // A fresh DialogUtil and Service are built for each call, and the dialog is passed to both
        // the client factory and the callback.
        DialogUtil dialogUtil = new DialogUtil(this);
        Service mService = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<MeterResponseModel> call = mService.getMeter(new MeterRequestModel(id));
        call.enqueue(new ApiCallback<MeterResponseModel>(this,null, dialogUtil) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(MeterResponseModel res) {
                // Each value sits between a label and a unit suffix: m³ for water and gas, kW/h
                // for electricity.
                mTv_water_meter.setText("水表数：" + res.meterNumber.waterMeterNo + "m³");
                mTv_ammeter.setText("电表数：" + res.meterNumber.eleMeterNo + "kW/h");
                mTv_gas_meter.setText("燃气表数：" + res.meterNumber.gasMeterNo + "m³");
            }

            @Override
            public void onFail() {
            }
        });
    }
}
