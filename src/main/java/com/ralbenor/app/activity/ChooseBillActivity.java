/*
 * Lets the user pick between two bill lists for a house. Each row opens its own activity and
 * passes on, unchanged, the "houseId" and "entrustType" extras this screen received.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.StatusBarUtils;

/**
 * 账单类型选择
 */
public class ChooseBillActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bill);
        initView();
    }

    private void initView() {
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> ChooseBillActivity.this.finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("账单管理");
        // Extras are read from this screen's intent at tap time; an absent extra is forwarded as
        // null.
        findViewById(R.id.ll_rent_bill).setOnClickListener(v -> {
            Intent intent = new Intent(ChooseBillActivity.this, BillManagerActivity.class);
            intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
            intent.putExtra("entrustType", getIntent().getStringExtra("entrustType"));
            startActivity(intent);
        });
        // Same forwarding as the rent row, so both target screens receive identical houseId and
        // entrustType values.
        findViewById(R.id.ll_balance_bill).setOnClickListener(v -> {
            Intent intent = new Intent(ChooseBillActivity.this, BalanceBillActivity.class);
            intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
            intent.putExtra("entrustType", getIntent().getStringExtra("entrustType"));
            startActivity(intent);
        });
    }
}
