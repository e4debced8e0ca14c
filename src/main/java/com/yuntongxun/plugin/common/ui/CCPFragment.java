package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.view.TopBarView;

/**
 * A plug-in fragment made of a title bar (TopBarView) above the layout getLayoutId names. A host
 * activity that implements OnGetViewListener chooses and fills the title bar; otherwise
 * getTitleLayoutId does (-1: none). The presenter reports to this fragment (as its view V) from
 * onCreate until onDestroy.
 */
public abstract class CCPFragment<V, P extends BasePresenter<V>> extends Fragment {

    protected P mPresenter;
    private View mBaseView;
    private TopBarView mTopBarView;

    /** The fragment's content layout. */
    public abstract int getLayoutId();

    public abstract P getPresenter();

    /** -1 for no title bar, 0 for the plug-in's TopBarView. */
    public int getTitleLayoutId() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = getPresenter();
        }
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        OnGetViewListener listener = getActivity() instanceof OnGetViewListener ? (OnGetViewListener) getActivity() : null;
        int titleLayout = listener != null ? listener.getTitleLayoutId(this) : getTitleLayoutId();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (titleLayout != -1) {
            mTopBarView = new TopBarView(getActivity());
            root.addView(mTopBarView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        View content = inflater.inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mBaseView = root;
        if (listener != null) {
            listener.initCustomTopBar(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /** The title bar; null when there is none. */
    public TopBarView getTopBarView() {
        return mTopBarView;
    }

    public View findViewById(int id) {
        return mBaseView == null ? null : mBaseView.findViewById(id);
    }
}
