/*
 * Menu screen whose four entries each open EntrustWebActivity with a code from "1" to "4", a fixed
 * title and the "result", "trust_id" and "referralCode" extras copied from this screen's own
 * intent. Only the first entry is started for a result. When that child returns RESULT_OK, this
 * screen also reports RESULT_OK and finishes, passing the success back to whoever opened it.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.StatusBarUtils;

public class HouseTrustActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_trust);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.housing_trust_crowd_source));
        findViewById(R.id.tv_upper_shelf_house_trust).setOnClickListener(v -> {
            Intent intent = new Intent(HouseTrustActivity.this, EntrustWebActivity.class);
            // Code "1" pairs with request code 1 below; onActivityResult checks only that request
            // code.
            intent.putExtra("code", "1");
            intent.putExtra("title", "委托出租");
            // getStringExtra yields null when this screen was opened without the extra, and that
            // null is forwarded as is.
            intent.putExtra("result", getIntent().getStringExtra("result"));
            intent.putExtra("trust_id", getIntent().getStringExtra("trust_id"));
            intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
            // Only this entry waits for a result; the other three use startActivity, so their
            // outcome never reaches onActivityResult.
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.tv_manager_trust).setOnClickListener(v -> {
            Intent intent = new Intent(HouseTrustActivity.this, EntrustWebActivity.class);
            intent.putExtra("code", "2");
            intent.putExtra("title", "委托管理");
            intent.putExtra("result", getIntent().getStringExtra("result"));
            intent.putExtra("trust_id", getIntent().getStringExtra("trust_id"));
            intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
            startActivity(intent);
        });
        findViewById(R.id.tv_protection_trust).setOnClickListener(v -> {
            Intent intent = new Intent(HouseTrustActivity.this, EntrustWebActivity.class);
            intent.putExtra("code", "3");
            intent.putExtra("title", "委托保租");
            intent.putExtra("result", getIntent().getStringExtra("result"));
            intent.putExtra("trust_id", getIntent().getStringExtra("trust_id"));
            intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
            startActivity(intent);
        });
        findViewById(R.id.tv_whole_manager_trust).setOnClickListener(v -> {
            Intent intent = new Intent(HouseTrustActivity.this, EntrustWebActivity.class);
            intent.putExtra("code", "4");
            intent.putExtra("title", "全程管理");
            intent.putExtra("result", getIntent().getStringExtra("result"));
            intent.putExtra("trust_id", getIntent().getStringExtra("trust_id"));
            intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
            startActivity(intent);
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reacts only to the first entry's child finishing with success; cancelled or other
        // results leave this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty intent is returned, so no data from the child is passed further up.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        // Called for every result, handled or not, so the default dispatch still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
