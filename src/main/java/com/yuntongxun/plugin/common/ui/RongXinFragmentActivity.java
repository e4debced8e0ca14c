package com.yuntongxun.plugin.common.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the plug-in's screens.
 */
public class RongXinFragmentActivity extends FragmentActivity {

    /** Whether the screen may be closed by swiping it away; screens that must not say false. */
    protected boolean isEnableSwipe() {
        return true;
    }

    /** Called by a screen once its views and fragments are set up; nothing to do by default. */
    protected void onActivityCreate() {
    }

    /** Hides the soft keyboard of the focused view, if it shows one. */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (inputMethodManager != null && focused != null && focused.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
