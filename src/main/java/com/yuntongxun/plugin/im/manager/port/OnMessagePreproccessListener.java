package com.yuntongxun.plugin.im.manager.port;

/**
 * The host app's preprocessing of messages, kept by IMPluginManager from its configuration.
 */
public interface OnMessagePreproccessListener {
}
