package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;

/**
 * The guide shown on the first open: its button ends the first open and goes on to MainActivity.
 */
public class BootActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this);
        setContentView(R.layout.activity_boot);
        findViewById(R.id.boot_start).setOnClickListener(v -> {
            SharedPreferencesUtil.saveBoolean(this, "first_open", false);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
