package com.yuntongxun.plugin.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;

/**
 * A fragment that a host shows as one of its tabs (the conversation list). It hears the
 * broadcasts it registers for, from registerReceiver until it is destroyed, in handleReceiver.
 */
public abstract class UITabFragment extends CCPFragment<Object, BasePresenter<Object>> {

    private BroadcastReceiver mReceiver;

    /** Starts hearing the broadcasts of actions; a later call replaces the earlier actions. */
    protected final void registerReceiver(String[] actions) {
        unregisterReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleReceiver(context, intent);
            }
        };
        getActivity().registerReceiver(mReceiver, filter);
    }

    /** What the tab does on a broadcast it registered for. */
    protected void handleReceiver(Context context, Intent intent) {
    }

    private void unregisterReceiver() {
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }
}
