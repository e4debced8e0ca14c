package com.yuntongxun.plugin.im.common;

import android.app.Notification;
import android.content.Context;

/**
 * The app's badge: the number of unread messages that a new-message notification carries.
 */
public class BusinessNotification {

    /** Puts count on notification (the launcher shows it as the badge); without one there is nothing to put it on. */
    public static void setAppBadgeCount(Context context, Notification notification, int count) {
        if (notification != null) {
            notification.number = count;
        }
    }
}
