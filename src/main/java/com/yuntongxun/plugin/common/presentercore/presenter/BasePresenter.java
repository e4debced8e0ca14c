package com.yuntongxun.plugin.common.presentercore.presenter;

/**
 * Base of the plug-in's presenters: it holds the view (screen) that it reports to while that
 * screen is alive; mView is null before attachView and after detachView.
 */
public abstract class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
