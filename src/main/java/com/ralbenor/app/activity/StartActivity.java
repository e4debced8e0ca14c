/*
 * Launch screen. If the "first_open" preference is unset or true, it goes straight to BootActivity
 * and finishes; this class never writes that flag. Otherwise it shows the start layout, waits
 * three seconds on a background thread, then opens MainActivity and finishes.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.StatusBarUtils;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this);
        //如果是第一次打开，显示引导页
        boolean isFirstOpen = SharedPreferencesUtil.getBoolean(StartActivity.this, "first_open", true);
        if (isFirstOpen) {
            Intent intent = new Intent(StartActivity.this, BootActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_start);
            // The 3000 ms wait runs off the main thread, so the start layout can be drawn. If the
            // thread is interrupted, MainActivity is not started.
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }
}
