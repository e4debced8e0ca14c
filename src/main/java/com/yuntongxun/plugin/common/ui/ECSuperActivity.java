package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.view.TopBarView;

/**
 * A plug-in screen made of the plug-in's title bar (TopBarView) above the layout getLayoutId
 * names; a screen whose getTitleLayout is -1 has no title bar.
 */
public abstract class ECSuperActivity extends RongXinFragmentActivity {

    private TopBarView mTopBarView;

    /** The screen's content layout. */
    public abstract int getLayoutId();

    /** -1 for a screen without title bar; otherwise the screen gets the plug-in's TopBarView. */
    public int getTitleLayout() {
        return 0;
    }

    /** Whether the screen's window is turned opaque after it was shown translucent. */
    public boolean enableConvertFromTranslucent() {
        return false;
    }

    /** The screen's presenter; none by default. */
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getTitleLayout() != -1) {
            mTopBarView = new TopBarView(this);
            root.addView(mTopBarView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** The title bar; null when getTitleLayout is -1. */
    public TopBarView getTopBarView() {
        return mTopBarView;
    }
}
