/*
 * Menu screen whose two entries both open RentActivity. They differ only in the extras: "type" is
 * "0" or "1", and "title" is the matching heading text.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.StatusBarUtils;

public class TenantManagerActivity extends AppCompatActivity {

    /**
     * Rebuilt on every tap, so one entry's extras never carry over to the other.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_manager);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("租客管理");
        findViewById(R.id.ll_rent_withdrawal_tenant_manager).setOnClickListener(v -> {
            mIntent = new Intent(TenantManagerActivity.this, RentActivity.class);
            mIntent.putExtra("type", "0");
            mIntent.putExtra("title", "退租");
            startActivity(mIntent);
        });

        findViewById(R.id.ll_sublet_tenant_manager).setOnClickListener(v -> {
            mIntent = new Intent(TenantManagerActivity.this, RentActivity.class);
            mIntent.putExtra("type", "1");
            mIntent.putExtra("title", "转租");
            startActivity(mIntent);
        });
    }
}
