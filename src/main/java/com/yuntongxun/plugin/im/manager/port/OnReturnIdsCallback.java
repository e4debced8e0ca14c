package com.yuntongxun.plugin.im.manager.port;

/**
 * Takes the ids that the host app picked for an OnReturnIdsClickListener request.
 */
public interface OnReturnIdsCallback {

    void returnIds(String... ids);
}
