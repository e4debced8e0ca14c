/*
 * Shows the user's real-name and job certification status, read from the intent extras "cert_name"
 * and "cert_duty". Each certification row is enabled only when its status still allows a new
 * submission. Taps open the certification screens, the training web page or the crowdsourcing
 * agreement. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy, and CertNameEvent updates the stored status and the rows on the main thread. The exam
 * handler reads the same cert_name field, so an event that marks real-name certification lifts
 * that gate without reopening the screen.
 */
package com.ralbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.CertNameEvent;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTaskActivity extends AppCompatActivity {

    /**
     * Clickable rows that open the real-name and job certification screens; each is disabled once
     * its status no longer allows a new submission.
     */
    private LinearLayout mLl_name_cert_new_task, mLl_duty_cert_new_task;
    /**
     * Status labels for the two rows, set from the intent extras in onCreate and from onEvent
     * afterwards.
     */
    private TextView mTv_state_cert_name, mTv_state_cert_duty;
    /**
     * 跳转
     */
    private Intent mIntent;
    /**
     * 认证
     */
    private String cert_name, cert_duty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        StatusBarUtils.setLightMode(this);
        // Registered for the whole life of the activity, so a CertNameEvent posted while a
        // certification screen is in front still reaches onEvent.
        EventBus.getDefault().register(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.new_task_crowd_source));
        mLl_name_cert_new_task = findViewById(R.id.ll_name_cert_new_task);
        mLl_duty_cert_new_task = findViewById(R.id.ll_duty_cert_new_task);
        mTv_state_cert_name = findViewById(R.id.tv_state_cert_name);
        mTv_state_cert_duty = findViewById(R.id.tv_state_cert_duty);
        //认证
        cert_name = getIntent().getStringExtra("cert_name");
        cert_duty = getIntent().getStringExtra("cert_duty");
        // "0" shows unverified with the row enabled; "1" shows verified and disables the row so it
        // cannot be reopened; any other value leaves the layout's default text and state.
        if (cert_name.equals("0")) {
            mTv_state_cert_name.setText("未认证");
            mLl_name_cert_new_task.setEnabled(true);
        } else if (cert_name.equals("1")) {
            mTv_state_cert_name.setText("已认证");
            mLl_name_cert_new_task.setEnabled(false);
        }
        //实名认证
        mLl_name_cert_new_task.setOnClickListener(v -> {
            // Every handler here navigates only when Constants.isFastDoubleClick() returns true.
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(this, CertNameActivity.class);
                startActivity(mIntent);
            }
        });
        //职业认证
        mLl_duty_cert_new_task.setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(this, CertDutyActivity.class);
                startActivity(mIntent);
            }
        });
        //职业认证
        switch (cert_duty) {
            case "0":
                mTv_state_cert_duty.setText("未认证");
                mLl_duty_cert_new_task.setEnabled(true);
                break;
            case "1":
                mTv_state_cert_duty.setText("已认证");
                mLl_duty_cert_new_task.setEnabled(false);
                break;
            case "2":
                mTv_state_cert_duty.setText("审核中");
                mLl_duty_cert_new_task.setEnabled(false);
                break;
            case "3":
                mTv_state_cert_duty.setText("审核未通过");
                mLl_duty_cert_new_task.setEnabled(true);
                break;
            default:
                break;
        }
        //学习培训
        findViewById(R.id.ll_learn_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "学习培训");
                // Title and page type travel as extras for WebViewActivity to read.
                mIntent.putExtra("type", "11");
                startActivity(mIntent);
            }
        });
        //考试认证
        findViewById(R.id.ll_examination_crowd_source).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                // Reads the field, not the intent, so after onEvent sets cert_name to "1" this
                // opens the agreement with type "2" instead of showing the toast.
                if (cert_name.equals("0")) {
                    ToastUtils.showShortToast(this, "请先进行实名认证");
                } else {
                    mIntent = new Intent(this, AgreementActivity.class);
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("title", "众包协议");
                    startActivity(mIntent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CertNameEvent event) {
        // Type "0" marks real-name certification done; any other type is taken as a job
        // certification submission, which moves that status to "2" (under review) and locks its
        // row.
        if (event.type.equals("0")) {//实名认证
            cert_name = "1";
            mTv_state_cert_name.setText("已认证");
            mLl_name_cert_new_task.setEnabled(false);
        } else {
            cert_duty = "2";
            mTv_state_cert_duty.setText("审核中");
            mLl_duty_cert_new_task.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to the finished activity, so no more events are
        // delivered to it.
        EventBus.getDefault().unregister(this);
    }
}
