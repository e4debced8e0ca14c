package com.yuntongxun.plugin.im.manager.port;

import android.content.Context;

/**
 * Told how the creation of a group chat goes: started, created with its id, or failed with an
 * error code.
 */
public interface OnCreateGroupStateListener {

    void onStart();

    void onSuccess(Context context, String groupId);

    void onFailed(int errorCode);
}
