package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.ralbenor.app.R;
import com.ralbenor.app.utils.StatusBarUtils;

/**
 * The app's main screen: a tab bar over the home, services, information and mine tabs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The name that the IM plug-in shows for a contact: the app opens chats with a member's phone
     * as both its id and its name.
     */
    public static String getNameById(String id) {
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.check(R.id.tab_home);
    }
}
