/*
 * Shows the landlord menu and sends each row's click to its screen. Most rows are gated on two
 * flags that the caller passes as string extras. The flags are read once in onCreate, and each
 * click handler checks them when tapped; a failed check shows a toast and keeps the user on this
 * screen.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

/**
 * 基本信息——房主相关
 */

public class LandlordActivity extends AppCompatActivity {

    /**
     * Reused by every click handler. Each click replaces it with a fresh Intent before starting
     * it, so it holds no state between clicks.
     */
    private Intent mIntent;
    /**
     * Only the exact string "1" counts as a landlord. Null, empty or any other value makes the
     * bill, tenant, house, application and check-list rows show the not-a-landlord toast.
     */
    private String isLandlord; // 是否是房主
    /**
     * Checked only by tenant management, and only after isLandlord passes. Access needs the exact
     * value "0", so null, empty or "1" is refused with its own toast.
     */
    private String idOnLandlord; // 是否是已上架房源的房东

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord);
        StatusBarUtils.setLightMode(this);

        findViewById(R.id.ll_return).setOnClickListener(view -> finish());

        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText("我是房东");

        // Read once here. If the launching Intent omits either extra, that field stays null and
        // the rows that check it reject every click.
        isLandlord = getIntent().getStringExtra("isLandlord");
        idOnLandlord = getIntent().getStringExtra("idOnLandlord");

        // 合同管理
        findViewById(R.id.ll_contract_manager_landlord).setOnClickListener(view -> {
            // Contract management and the pending-contract row have no landlord check, so they
            // open for any user.
            mIntent = new Intent(this, ContractManageActivity.class);
            startActivity(mIntent);
        });

        // 房源账单——房东
        findViewById(R.id.ll_bill_manager_landlord).setOnClickListener(view -> {
            if (TextUtils.isEmpty(isLandlord)||!isLandlord.equals("1")){
                ToastUtils.showShortToast(this,"您还不是房东");
                return;
            }
            mIntent = new Intent(this, BillHouseManagerActivity.class);
            startActivity(mIntent);
        });

        // 租客管理——房东
        findViewById(R.id.ll_tenant_manager_landlord).setOnClickListener(view -> {
            if (TextUtils.isEmpty(isLandlord)||!isLandlord.equals("1")){
                ToastUtils.showShortToast(this,"您还不是房东");
                return;
            }
            if (TextUtils.isEmpty(idOnLandlord)||!idOnLandlord.equals("0")){
                ToastUtils.showShortToast(this,"您还不是上架房源的房东，没有权限进入");
                return;
            }
            mIntent = new Intent(this, TenantManagerActivity.class);
            startActivity(mIntent);
        });

        // 我的房源——房东
        findViewById(R.id.ll_house_landlord).setOnClickListener(view -> {
            if (TextUtils.isEmpty(isLandlord)||!isLandlord.equals("1")){
                ToastUtils.showShortToast(this,"您还不是房东");
                return;
            }
            // Type "0" tells RentedOutHouseActivity to list landlord houses, and the title extra
            // becomes its toolbar text.
            mIntent = new Intent(this, RentedOutHouseActivity.class);
            // 房东房源
            mIntent.putExtra("type","0");
            // 标题
            mIntent.putExtra("title","我出租的房源");
            startActivity(mIntent);
        });

        // 待签约合同
        findViewById(R.id.ll_contract_landlord).setOnClickListener(view -> {
            mIntent = new Intent(this, WaitSignContractActivity.class);
            startActivity(mIntent);
        });

        // 租房申请——房东
        findViewById(R.id.ll_apply_record_landlord).setOnClickListener(view -> {
            if (TextUtils.isEmpty(isLandlord)||!isLandlord.equals("1")){
                ToastUtils.showShortToast(this,"您还不是房东");
                return;
            }
            mIntent = new Intent(this, ApplyRecordActivity.class);
            startActivity(mIntent);
        });

        // 验房清单
        findViewById(R.id.ll_check_list_landlord).setOnClickListener(view -> {
            if (TextUtils.isEmpty(isLandlord)||!isLandlord.equals("1")){
                ToastUtils.showShortToast(this,"您还不是房东");
                return;
            }
            mIntent = new Intent(this, CheckListActivity.class);
            startActivity(mIntent);
        });
    }
}
