/*
 * Callback that receives a clicked view and an integer position.
 */
package com.ralbenor.app.utils;

import android.view.View;

public interface MyOnclickListener {
    void onItemClick(View v, int position);
}
