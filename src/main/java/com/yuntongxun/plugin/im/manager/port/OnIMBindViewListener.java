package com.yuntongxun.plugin.im.manager.port;

import android.content.Context;

/**
 * The host app's hooks for how the plug-in shows a user: the nickname and avatar of an id, and
 * what a tap on an avatar does.
 */
public interface OnIMBindViewListener {

    /** The name to show for userId, or null to show the id itself. */
    String onBindNickName(Context context, String userId);

    /** The address of userId's avatar image. */
    String onBindAvatarByUrl(Context context, String userId);

    void OnAvatarClickListener(Context context, String id);
}
