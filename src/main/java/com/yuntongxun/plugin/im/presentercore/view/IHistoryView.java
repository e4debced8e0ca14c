package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/**
 * The message history page as IMHistoryPresenter's view: told of each page of messages the IM
 * server returns, of the end of the history and of failures.
 */
public interface IHistoryView {

    void onLoadComplete(List<ECMessage> messageHistroyList);

    /** There are no older messages. */
    void onLoadFinish();

    void onFailure(String errorCode, String errorMsg);
}
