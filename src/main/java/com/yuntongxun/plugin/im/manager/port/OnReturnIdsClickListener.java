package com.yuntongxun.plugin.im.manager.port;

import android.content.Context;

import com.yuntongxun.plugin.im.manager.bean.RETURN_TYPE;

/**
 * The host app's contact picker: the plug-in asks it for ids (whom to forward a message to, whom
 * to add to a chat) and gets them back through callback. ids are the ones already in the chat.
 */
public interface OnReturnIdsClickListener {

    void onReturnIdsClick(Context context, RETURN_TYPE type, OnReturnIdsCallback callback, String... ids);
}
