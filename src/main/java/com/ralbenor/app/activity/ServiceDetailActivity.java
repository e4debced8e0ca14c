/*
 * Read-only detail view of one service record. It parses the JSON in the "info" extra with
 * GsonUtils into a ServicePersonalInfo, fills labeled text views from its fields, and loads
 * serverImg into the image view with Picasso.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.response.ServicePersonalResponseModel;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.StatusBarUtils;
import com.squareup.picasso.Picasso;

public class ServiceDetailActivity extends AppCompatActivity {

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(v -> {
            finish();
        });
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("服务详情");

        TextView mTv_address_service_detail = findViewById(R.id.tv_address_service_detail);
        TextView mTv_name_service_detail = findViewById(R.id.tv_name_service_detail);
        TextView mTv_mobile_service_detail = findViewById(R.id.tv_mobile_service_detail);
        TextView mTv_type_service_detail = findViewById(R.id.tv_type_service_detail);
        TextView mTv_project_service_detail = findViewById(R.id.tv_project_service_detail);
        TextView mTv_time_service_detail = findViewById(R.id.tv_time_service_detail);
        TextView mTv_des_service_detail = findViewById(R.id.tv_des_service_detail);
        TextView mTv_remark_service_detail = findViewById(R.id.tv_remark_service_detail);

        ImageView mIv_service_detail = findViewById(R.id.iv_service_detail);

        if (getIntent() != null) {
            // The record arrives serialized as a JSON string in the "info" extra, not as a
            // parcelable.
            ServicePersonalResponseModel.ServicePersonalInfo model = (ServicePersonalResponseModel.ServicePersonalInfo) GsonUtils.getClasss(getIntent().getStringExtra("info"), ServicePersonalResponseModel.ServicePersonalInfo.class);
            mTv_address_service_detail.setText("服务地址：" + model.houseAddress);
            mTv_name_service_detail.setText("租客姓名：" + model.memberName);
            mTv_mobile_service_detail.setText("电话：" + model.memberPhone);
            // Only serverType "1" shows the public-facilities label. Every other value, including
            // any other code, shows the indoor-facilities label.
            if (model.serverType.equals("1")) {
                mTv_type_service_detail.setText("服务类型：公共设施");
            } else {
                mTv_type_service_detail.setText("服务类型：室内设施");
            }
            mTv_project_service_detail.setText("服务项：" + model.serverProject);
            mTv_time_service_detail.setText("申请时间：" + model.applyTime);
            mTv_des_service_detail.setText("故障描述：" + model.applyDiscribe);
            mTv_remark_service_detail.setText("后台备注说明：" + model.remark);
            // Picasso fetches the image asynchronously and sets it on the view when it arrives, so
            // the text fields appear first.
            Picasso.with(this)
                    .load(model.serverImg)
                    .into(mIv_service_detail);
        }
    }
}
