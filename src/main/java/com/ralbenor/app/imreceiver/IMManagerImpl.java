/*
 * Bridges the IM plugin's listener callbacks to this app through one shared instance. Nicknames
 * come from MainActivity, every avatar gets the same fixed URL, and notification intents are aimed
 * at MainActivity. A callback stored by onReturnIdsClick waits until setResult hands it ids once
 * and then drops it.
 */
package com.ralbenor.app.imreceiver;

import android.content.Context;
import android.content.Intent;

import com.ralbenor.app.activity.MainActivity;
import com.yuntongxun.plugin.im.manager.bean.RETURN_TYPE;
import com.yuntongxun.plugin.im.manager.port.OnIMBindViewListener;
import com.yuntongxun.plugin.im.manager.port.OnNotificationClickListener;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsClickListener;

public class IMManagerImpl implements OnReturnIdsClickListener, OnIMBindViewListener, OnNotificationClickListener {
    private IMManagerImpl() {
    }

    /**
     * 单例，返回一个实例
     */
    public static IMManagerImpl getInstance() {
        // The check is repeated inside the lock so that two threads passing the first check
        // together still create only one instance.
        if (instance == null) {
            synchronized (IMManagerImpl.class) {
                if (instance == null) {
                    instance = new IMManagerImpl();
                }
            }
        }
        return instance;
    }

    private static IMManagerImpl instance;
    /**
     * Delivers ids only if onReturnIdsClick has stored a callback. The callback is cleared after
     * one delivery, so a second call does nothing until a new one is stored.
     */
    public static void setResult(String... ids) {
        if (getInstance() != null && getInstance().monReturnIdsCallback != null) {
            getInstance().monReturnIdsCallback.returnIds(ids);
            getInstance().monReturnIdsCallback = null;
        }
    }
    private OnReturnIdsCallback monReturnIdsCallback;

    @Override
    public String onBindNickName(Context context, String userId) {
        return MainActivity.getNameById(userId);
    }

    @Override
    public String onBindAvatarByUrl(Context context, String userId) {
        return "https://app.example/img/defal.jpg";
    }

    @Override
    public void OnAvatarClickListener(Context context, String id) {
        
    }

    @Override
    public void onNotificationClick(Context context, String contactId, Intent intent) {
        // The plugin's intent is edited in place instead of a new one being returned: it gets
        // MainActivity as its target and contactId as an extra.
        intent.setClassName(context, "com.ralbenor.app.activity.MainActivity");
        // 消息推送展开首页
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("contactId",contactId);
    }

    @Override
    public void onReturnIdsClick(Context context, RETURN_TYPE type, OnReturnIdsCallback callback, String... ids) {
        // Only the callback is kept and type and ids are ignored. A later call replaces any
        // callback that setResult has not used yet.
        monReturnIdsCallback = callback;
    }
}
