/*
 * Shows a two-tab screen that switches between two fragments in the same container by hiding and
 * showing them, so each fragment is added once and keeps its state. Each tab header is a text view
 * plus an underline view; selecting a tab colors one text as selected, shows its underline and
 * does the opposite for the other. The toolbar title comes from the launching intent's "title"
 * extra. initFragment must run after the tab views are looked up, and it leaves mFragment pointing
 * at the fragment now visible, which showFragment then relies on.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.fragments.EvaluatedFragment;
import com.ralbenor.app.fragments.WaitEvaluateFragment;
import com.ralbenor.app.utils.StatusBarUtils;

public class EvaluateActivity extends AppCompatActivity {
    /**
     * Created eagerly, but replaced in initFragment by the instance the fragment manager restores,
     * so clicks always act on the fragment that is actually attached.
     */
    private WaitEvaluateFragment      waitEvaluateFragment = new WaitEvaluateFragment();
    private EvaluatedFragment
                                      evaluatedFragment    = new EvaluatedFragment();
    /**
     * The fragment currently visible; showFragment hides it before showing another, so it must
     * never be null once initFragment has run.
     */
    private Fragment                  mFragment;
    private TextView                  mTv_wait_evaluate;
    private TextView                  mTv_evaluated;
    private View                      view_wait_evaluate;
    private View                      view_evaluated;
    private FragmentManager           manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getIntent().getStringExtra("title"));
        //初始化视图
        findViewById(R.id.ll_wait_evaluate).setOnClickListener(v -> {
            showFragment(waitEvaluateFragment);
            mTv_wait_evaluate.setTextColor(getResources().getColor(
                    R.color.tab_select));
            view_wait_evaluate.setVisibility(View.VISIBLE);
            mTv_evaluated.setTextColor(getResources().getColor(
                    R.color.tab_unSelect));
            view_evaluated.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.ll_evaluated).setOnClickListener(v -> {
            showFragment(evaluatedFragment);
            mTv_wait_evaluate.setTextColor(getResources().getColor(
                    R.color.tab_unSelect));
            view_wait_evaluate.setVisibility(View.INVISIBLE);
            mTv_evaluated.setTextColor(getResources().getColor(
                    R.color.tab_select));
            view_evaluated.setVisibility(View.VISIBLE);
        });
        mTv_wait_evaluate = (TextView) findViewById(R.id.tv_wait_evaluate);
        mTv_evaluated = (TextView) findViewById(R.id.tv_evaluated);
        view_wait_evaluate = findViewById(R.id.view_wait_evaluate);
        view_evaluated = findViewById(R.id.view_evaluated);
        // Runs last because it sets the tab colors and underlines directly and needs the views
        // assigned just above.
        initFragment();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A recreated screen gets its tabs back from the saved state: they are reused, not added again.
        for (Fragment restored : manager.getFragments()) {
            if (restored instanceof WaitEvaluateFragment) {
                waitEvaluateFragment = (WaitEvaluateFragment) restored;
            } else if (restored instanceof EvaluatedFragment) {
                evaluatedFragment = (EvaluatedFragment) restored;
                // The restored second tab is hidden so that the screen always reopens on the first
                // tab, matching the header state set below.
                transaction.hide(restored);
            }
        }
        // A restored first tab is already attached and only needs showing; a fresh one is added to
        // the container instead.
        if (waitEvaluateFragment.isAdded()) {
            transaction.show(waitEvaluateFragment);
        } else {
            transaction.add(R.id.frame_evaluate, waitEvaluateFragment);
        }
        transaction.commit();
        mTv_wait_evaluate.setTextColor(getResources().getColor(
                R.color.tab_select));
        view_wait_evaluate.setVisibility(View.VISIBLE);
        mTv_evaluated.setTextColor(getResources().getColor(
                R.color.tab_unSelect));
        view_evaluated.setVisibility(View.INVISIBLE);
        // Matches the header state just set, so a later tap on the already-selected first tab does
        // nothing in showFragment.
        mFragment = waitEvaluateFragment;
    }

    /**
     * 判断当前的fragment是否存在，若存在则不重新添加
     */
    private void showFragment(Fragment fg) {
        // Tapping the tab that is already shown is a no-op, so no empty transaction is committed.
        if (mFragment != fg) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fg.isAdded()) { // 先判断是否被add过
                transaction.hide(mFragment).add(R.id.frame_evaluate, fg); // 隐藏当前的fragment，add下一个到Activit
            } else {
                transaction.hide(mFragment).show(fg); // 隐藏当前的fragment，显示下一个
            }
            // Updated before commit because commit is asynchronous; the next tap must already see
            // the new current fragment.
            mFragment = fg;
            transaction.commit();
        }
    }

    /**
     * Returns the launching intent's "code" extra, or null when the caller did not supply one.
     */
    public String setValue() {
        return getIntent().getStringExtra("code");
    }
}
