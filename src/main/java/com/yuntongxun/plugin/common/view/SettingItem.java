package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.im.R;

/**
 * One on/off setting of a settings screen: a row (laid out in the screen's layout) holding a
 * CheckedTextView with the id setting_item_check that shows and switches the setting.
 */
public class SettingItem extends LinearLayout {

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTextView getCheckedTextView() {
        return (CheckedTextView) findViewById(R.id.setting_item_check);
    }

    public void toggle() {
        getCheckedTextView().toggle();
    }

    public boolean isChecked() {
        return getCheckedTextView().isChecked();
    }

    public void setChecked(boolean checked) {
        getCheckedTextView().setChecked(checked);
    }
}
