/*
 * Posts a system notification for a new chat message in a session, unless that session is filtered
 * out. notify reads the sound and vibration settings and builds the ticker, title and body text
 * from the stored conversation and group records. It also makes a click intent that opens the chat
 * screen, then builds the notification on the main thread through an Rx chain. It sets the app
 * badge to the unread total and posts under the session id's hash, so a later message in the same
 * session replaces the earlier notification. forceCancelNotification removes every posted
 * notification and resets the badge to zero.
 */
package com.yuntongxun.plugin.im.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RXNotificationMgr {
    private static final String TAG = "RongXin.RXNotificationMgr";

    public static void notify(final Context ctx,String userId ,final String sessionId) {
        // Messages in a filtered session produce no notification and leave the badge unchanged.
        if (filter(sessionId)) {
            return;
        }

        boolean isPlaySound = isPlaySound();
        boolean isShake = isShake();
        // The values are Notification default masks: -1 is DEFAULT_ALL, 1 is DEFAULT_SOUND, 2 is
        // DEFAULT_VIBRATE and 4 is DEFAULT_LIGHTS.
        int defaults;
        if (isPlaySound && isShake) {
            isShake = false;
            defaults = -1;
        } else if (isPlaySound) {
            defaults = 1;
            isShake = false;
        } else if (isShake) {
            defaults = 2;
            isShake = true;
        } else {
            defaults = 4;
            isShake = true;
        }
        // onlyVibrate is true only in the last two branches, and build then masks the defaults
        // with 2. Vibration alone stays 2, while neither setting gives 4 & 2 = 0, so no default
        // sound, vibration or lights are requested.
        final boolean onlyVibrate = isShake;


        RXConversation converstionBean = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);

        String tickerText = getTickerText(ctx, userId, converstionBean);
        String contentTitle = getContentTitle(ctx, userId, sessionId);
        String contentText = getContentText(ctx, userId, converstionBean);

        final PendingIntent pendingIntent = getPendingIntent(ctx, sessionId, userId);

        final int finalDefaults = defaults;
        // With no stored conversation the URL is an empty string and no lookup is made.
        String headUrl = converstionBean == null ? "" : IMPluginHelper.getHeadUrlbyId(ctx ,converstionBean.getContactId());
        // The map step returns null for any URL, so the subscriber always gets a null bitmap and
        // build falls back to the launcher icon. The work runs on the io scheduler, and the
        // subscriber runs on the Android main thread.
        Observable.just(headUrl).map((Func1<String, Bitmap>) s -> null)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Bitmap>)bitmap -> {
            // The unread total is read when the subscriber runs, not when notify was called.
            int count = IMPluginManager.getUnReadMsgCount();
            Notification notification = build(ctx,tickerText,contentTitle,contentText,pendingIntent,
                    finalDefaults,onlyVibrate,bitmap);
            notification.flags |=  Notification.FLAG_AUTO_CANCEL;
            BusinessNotification.setAppBadgeCount(ctx, notification, count);
            // Using the session's hash as the id ties each session to one notification slot, which
            // matches the PendingIntent request code.
            RXNotificationMgr.notify(ctx, sessionId.hashCode(), notification);
        });

    }

    public static void notify(Context ctx, int id, Notification notification) {
        // A null context posts nothing. Posting again with an existing id replaces that
        // notification.
        if (ctx != null) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, notification);
        }
    }

    private static Bitmap getLargeBitmap(Context context, String headPic) {
        Bitmap bitmap = null;
        // get() blocks the calling thread until Glide has loaded and centre-cropped the image to
        // 200 by 200.
        try {
            bitmap = Glide.with(context).load(headPic)
                    .asBitmap().centerCrop().into(200, 200).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    DemoUtils.getLauncherIcon(context));
        }
        return bitmap;
    }

    private static String getTickerText(Context context, String userId, RXConversation converstionBean) {
        // With no conversation row the ticker is the app name. Otherwise it reads
        // "userId:content", for example "u1:hello".
        if (converstionBean == null) {
            return context.getString(R.string.app_name);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(userId).append(":").append(converstionBean.getContent());
        return sb.toString();
    }

    private static String getContentTitle(Context context, String userId, String sessionId) {
        // When isPeerChat is true, the title comes from the stored group record. Otherwise it is
        // the user id, or the app name if that is null.
        if (BackwardSupportUtil.isPeerChat(sessionId)) {
            return getChatroomTitle(context, sessionId);
        }
        return getContentTitle(context, userId);
    }

    private static String getContentTitle(Context context, String userId) {
        return userId == null ? context.getResources().getString(R.string.app_name) : userId;
    }

    private static String getChatroomTitle(Context context, String sessionId) {
        ECGroup group = DBECGroupTools.getInstance().getECGroup(sessionId);
        // A missing group or an empty name falls back to the default chatroom name string.
        if (group == null || BackwardSupportUtil.isNullOrNil(group.getName())) {
            return context.getString(R.string.ytx_chatroom_name);
        }
        return group.getName().toString();
    }

    private static String getContentText(Context context, String userName, RXConversation converstionBean) {
        if (converstionBean == null) {
            return "";
        }
        int unRead = converstionBean.getUnreadCount();
        // An unread count of 0 or 1 shows only the latest content. With 3 unread, the text is the
        // ytx_notify_content string formatted with 3 and userName, followed by ":" and the
        // content.
        if (unRead <= 1) {
            return converstionBean.getContent();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.ytx_notify_content, converstionBean.getUnreadCount(), userName));
        sb.append(":").append(converstionBean.getContent());
        return sb.toString();
    }

    private static boolean isShake() {
        // Vibration defaults to on when the preferences are missing or the key is unset.
        boolean defaultValue = true;
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(), defaultValue);
    }

    private static boolean isPlaySound() {
        // Sound also defaults to on when the preferences are missing or the key is unset.
        boolean defaultValue = true;
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(), defaultValue);
    }

    private static boolean filter(String sessionId) {
        // The comparison is written this way round, so a null sessionId returns false instead of
        // throwing.
        return "10089".equals(sessionId);
    }

    /**
     * 获取通知页的跳转Intent
     *
     * @param sessionId
     */
    private static PendingIntent getPendingIntent(Context context, String sessionId, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, ChattingActivity.class);
        // CLEAR_TOP holds only without a listener: the app's (IMManagerImpl) sends the click to
        // MainActivity and sets flags of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("recipients", sessionId);
        intent.putExtra("contact_user", userId);
        // The app's listener may point the click at a screen of its own.
        if (IMPluginManager.getManager().onNotificationClickListener != null) {
            IMPluginManager.getManager().onNotificationClickListener.onNotificationClick(context, sessionId, intent);
        }
        // The request code follows the session, its extras are kept current, and the intent fires once (FLAG_ONE_SHOT).
        PendingIntent contentIntent = PendingIntent.getActivity(context, sessionId.hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    /**
     * Notification.Builder.build() needs API 16, which is why the method is marked for JELLY_BEAN.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static Notification build(Context ctx, String ticker, String title, String content,
                              PendingIntent pendingIntent, int defaultFlags, boolean isShakeOnly, Bitmap bitmap) {
        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setAutoCancel(true);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(content);
        int smallIcon = DemoUtils.getLauncherIcon(ctx);
        builder.setSmallIcon(smallIcon);

        // The LED blinks green, 300 ms on and 1000 ms off.
        builder.setLights(Color.GREEN, 300, 1000);
        builder.setContentIntent(pendingIntent);
        if (isShakeOnly) {
            defaultFlags &= 2;
        }

        LogUtil.d(TAG , "defaults flag " + defaultFlags);
        builder.setDefaults(defaultFlags);
        // Without a bitmap the large icon is the same launcher icon used as the small icon.
        if (bitmap != null)
            builder.setLargeIcon(bitmap);
        else
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), smallIcon));

        return builder.build();
    }

    public static void forceCancelNotification() {
        // Nothing is cancelled if the SDK has no context or the notification service is
        // unavailable.
        Context context = SDKCoreHelper.getContext();
        if (context == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // cancelAll removes every notification this app has posted, not only chat notifications.
        notificationManager.cancelAll();
        // 移除角标数字
        BusinessNotification.setAppBadgeCount(context, null, 0);
    }
}
