package com.yuntongxun.plugin.im.presentercore.view;

/**
 * The chat page (ChattingFragment) as ChattingPresenter's view.
 */
public interface IChattingView {
}
