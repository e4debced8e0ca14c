package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * A plug-in screen with a presenter: getPresenter's presenter reports to this screen (as its
 * view V) from onCreate until onDestroy.
 */
public abstract class BaseECSuperActivity<V, P extends BasePresenter<V>> extends ECSuperActivity {

    protected P mPresenter;

    @Override
    public abstract P getPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
