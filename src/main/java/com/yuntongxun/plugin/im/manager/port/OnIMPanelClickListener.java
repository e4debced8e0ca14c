package com.yuntongxun.plugin.im.manager.port;

import android.app.Activity;

/**
 * The action of a panel entry that the host app adds to the chat's panel (IMPanel).
 */
public interface OnIMPanelClickListener {

    /** Runs the entry for the chat's recipient, or for the contacts picked for it. */
    void onIMPanelClick(Activity activity, String... ids);

    /** Whether the entry first lets the user pick contacts of the group chat. */
    boolean onPanelSelectContacts(Activity activity);

    /** How many contacts may be picked. */
    int onPanelSelectLimit();
}
