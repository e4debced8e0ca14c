package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;

import java.util.List;

/**
 * A list of a message's readers (or non-readers) as ReadMemberPresenter's view.
 */
public interface IReadMemberView {

    void onLoadComplete(List<GetMessageReceiptResponse.ResultBean> list);
}
