package com.yuntongxun.plugin.im.manager.port;

/**
 * The host app's filter of whiteboard messages, kept by IMPluginManager from its configuration.
 */
public interface OnFilterWbssMessageListener {
}
