package com.yuntongxun.plugin.im.manager.port;

import android.content.Context;
import android.content.Intent;

/**
 * The host app's hook into a new-message notification: it fills the intent that a tap on the
 * notification of contactId's chat starts.
 */
public interface OnNotificationClickListener {

    void onNotificationClick(Context context, String contactId, Intent intent);
}
