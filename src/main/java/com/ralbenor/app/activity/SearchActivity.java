/*
 * Search screen where typed text or a tapped history entry either opens HouseListActivity (extra
 * "search" is "0") or goes back to the caller as result code 1 with "search_content" (extra
 * "search" is "1"). Search history is loaded, added to and cleared through Service calls keyed by
 * the device IMEI from Constants.getIMEI. Loading is delayed until READ_PHONE_STATE is granted,
 * either at once in onCreate or later in onRequestPermissionsResult. Every request is enqueued
 * asynchronously through ApiCallback with the shared dialogUtil.
 */
package com.ralbenor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.SearchHistoryAdapter;
import com.ralbenor.app.model.request.AddSearchHistoryRequestModel;
import com.ralbenor.app.model.request.ClearSearchHistoryRequestModel;
import com.ralbenor.app.model.request.SearchHistoryRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.SearchHistoryResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;

import retrofit2.Call;

public class SearchActivity extends AppCompatActivity {
    private EditText mEt_content_search;
    private LinearLayout mLl_history_search_home;
    private Service mService;
    private DialogUtil dialogUtil;
    private RecyclerView mRv_history_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarUtils.setLightMode(this);
        dialogUtil = new DialogUtil(this);
        // Built once here and shared by getSearchHistory, addSearchHistory and clearSearchHistory.
        mService = ApiClientFactory.Build(this, Service.class, dialogUtil);

        mLl_history_search_home = findViewById(R.id.ll_history_search_home);
        mEt_content_search = findViewById(R.id.et_content_search);
        mRv_history_search = findViewById(R.id.rv_history_search);
        findViewById(R.id.tv_search_search).setOnClickListener(v -> {
            // The "search" extra picks the mode. A value other than "0" or "1" makes the search
            // button do nothing.
            if (getIntent().getStringExtra("search").equals("0")) {
                // In mode "0" empty input is ignored: nothing is recorded and no navigation
                // happens.
                if (!TextUtils.isEmpty(mEt_content_search.getText().toString())) {
                    addSearchHistory(Constants.getIMEI(this), mEt_content_search.getText().toString());
                    Intent intent = new Intent(SearchActivity.this, HouseListActivity.class);
                    // The house list gets enter "1" and activity "0", plus the content and the
                    // city and city_list extras passed through from the intent that opened this
                    // screen.
                    intent.putExtra("enter", "1");
                    intent.putExtra("content", mEt_content_search.getText().toString());
                    intent.putExtra("city", getIntent().getStringExtra("city"));
                    intent.putExtra("city_list", getIntent().getStringExtra("city_list"));
                    intent.putExtra("activity", "0");
                    startActivity(intent);
                    // Finishing takes the search screen off the back stack, so going back from the
                    // house list skips it.
                    finish();
                }
            } else if (getIntent().getStringExtra("search").equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("search_content", mEt_content_search.getText().toString());
                // In mode "1" the result is set and the screen finishes even for empty input, so
                // the caller gets an empty "search_content". Only non-empty text is saved to
                // history.
                setResult(1, intent);
                if (!TextUtils.isEmpty(mEt_content_search.getText().toString())) {
                    addSearchHistory(Constants.getIMEI(this), mEt_content_search.getText().toString());
                }
                finish();
            }

        });
        // History is keyed by IMEI, which needs READ_PHONE_STATE. Without that permission the
        // screen requests it, and loading continues in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, Constants.READ_PHONE_STATE);
        } else {
            getSearchHistory(Constants.getIMEI(this));
        }
        findViewById(R.id.tv_clear_record_search).setOnClickListener(v -> {
            clearSearchHistory(Constants.getIMEI(this));
        });
        findViewById(R.id.ll_back_house_list).setOnClickListener(v -> {
            finish();
        });
    }

    //获取搜索记录
    private void getSearchHistory(String imei) {
        Call<SearchHistoryResponseModel> call = mService.getSearchHistory(new SearchHistoryRequestModel(imei));
        call.enqueue(new ApiCallback<SearchHistoryResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(SearchHistoryResponseModel res) {
                // A null or empty list hides the whole history section, title and clear button
                // included.
                if (res.historyList == null || res.historyList.size() == 0) {
                    mLl_history_search_home.setVisibility(View.GONE);
                } else {
                    mLl_history_search_home.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are set on every successful load.
                    SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(SearchActivity.this, res.historyList);
                    mRv_history_search.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false));
                    mRv_history_search.setAdapter(historyAdapter);
                    historyAdapter.setOnItemClickListener((view, position) -> {
                        // A tapped entry is recorded again before it is used, the same as a typed
                        // search, and it then follows the same two modes as the search button.
                        addSearchHistory(Constants.getIMEI(SearchActivity.this), res.historyList.get(position).searchContent);
                        if (getIntent().getStringExtra("search").equals("0")) {
                            Intent intent = new Intent(SearchActivity.this, HouseListActivity.class);
                            intent.putExtra("enter", "1");
                            intent.putExtra("content", res.historyList.get(position).searchContent);
                            intent.putExtra("city", getIntent().getStringExtra("city"));
                            intent.putExtra("city_list", getIntent().getStringExtra("city_list"));
                            intent.putExtra("activity", "0");
                            startActivity(intent);
                            finish();
                        } else if (getIntent().getStringExtra("search").equals("1")) {
                            Intent intent = new Intent();
                            intent.putExtra("search_content", res.historyList.get(position).searchContent);
                            setResult(1, intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    //添加搜索记录
    private void addSearchHistory(String imei, String content) {
        // Fire-and-forget: both callbacks are empty, so a failure to save history does not affect
        // navigation.
        Call<ErrorModel> call = mService.addSearchHistory(new AddSearchHistoryRequestModel(imei, content));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {

            }

            @Override
            public void onFail() {

            }
        });

    }

    //删除搜索记录
    private void clearSearchHistory(String imei) {
        Call<ErrorModel> call = mService.clearSearchHistory(new ClearSearchHistoryRequestModel(imei));
        call.enqueue(new ApiCallback<ErrorModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(ErrorModel res) {
                // On success only the section is hidden. The RecyclerView adapter keeps its old
                // items until the next load.
                ToastUtils.showShortToast(SearchActivity.this, "清除完成");
                mLl_history_search_home.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant retries the history load; a denial shows a
        // toast and leaves the history unloaded.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSearchHistory(Constants.getIMEI(this));
                } else {
                    ToastUtils.showShortToast(this,getString(R.string.read_phone_permission_fail));
                }
                break;
        }
    }

}
