/*
 * Feedback screen. The user types up to 200 characters, a counter shows how many remain, and
 * submit sends the text to addAdvice. Sending goes ahead only when Constants.isFastDoubleClick()
 * returns true and the text is not empty. A successful response shows a toast and closes the
 * screen.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.AdviceRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import retrofit2.Call;

/**
 * 意见反馈
 */

public class AdviceActivity extends AppCompatActivity {
    /**
     * Kept as a field because the watcher field updates it outside onCreate.
     */
    private TextView mTv_count_advice;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(getString(R.string.advice_my));
        mTv_count_advice = (TextView) findViewById(R.id.tv_count_advice);
        mTv_count_advice.setText(String.valueOf(200) + "/200");

        EditText mEt_content_advice = (EditText) findViewById(R.id.et_content_advice);
        // watcher is an instance field initialised during construction, so it is already non-null
        // when onCreate runs.
        mEt_content_advice.addTextChangedListener(watcher);
        findViewById(R.id.btn_commit_advice).setOnClickListener(v -> {
            // Goes on only when isFastDoubleClick() returns true. Empty text shows a prompt toast
            // and sends nothing.
            if (Constants.isFastDoubleClick()) {
                if(!TextUtils.isEmpty(mEt_content_advice.getText().toString())){
                    addAdvice(mEt_content_advice.getText().toString());
                }else{
                    ToastUtils.showShortToast(AdviceActivity.this,"请输入内容");
                }
            }
        });
    }

    //提交意见反馈
    private void addAdvice(String context) {
        // A new DialogUtil is shared by the client and the callback. On success the screen shows a
        // toast and finishes; on failure it stays open.
        DialogUtil dialogUtil = new DialogUtil(AdviceActivity.this);
        Service service = ApiClientFactory.Build(AdviceActivity.this, Service.class,dialogUtil);
        Call<ErrorModel> call = service.addAdvice(new AdviceRequestModel(context));
        call.enqueue(new ApiCallback<ErrorModel>(AdviceActivity.this, null, dialogUtil) {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(AdviceActivity.this, "提交成功");
                finish();
            }
        });
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Logs the full current text on every change.
            Log.i("onTextChanged", s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            // Caps the text at 200 characters. For example, 30 characters typed leaves 170 and
            // shows "170/200".
            if (s.length() > 200) {
                s.delete(200, s.length());
            }
            int num = 200 - s.length();
            mTv_count_advice.setText(String.valueOf(num) + "/200");
        }
    };
}
