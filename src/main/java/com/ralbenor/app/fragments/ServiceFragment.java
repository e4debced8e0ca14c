/*
 * Service tab screen with three entries: apply for a service, service records, and my services.
 * Each click handler first passes through Constants.isFastDoubleClick(). It then requires the
 * stored login state to be non-empty and equal to Constants.LOGIN_STATE_TRUE, and otherwise shows
 * a not-logged-in toast. Records and my services open their activities directly, while apply first
 * calls checkService and opens ApplyServiceActivity only from that request's success callback.
 */
package com.ralbenor.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.ApplyServiceActivity;
import com.ralbenor.app.activity.MyServicePersonalActivity;
import com.ralbenor.app.activity.ServiceRecordActivity;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.response.CheckServiceResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.ToastUtils;

import retrofit2.Call;

/**
 * 服务
 */
public class ServiceFragment extends Fragment {
    /**
     * Shared by every handler and the check callback. It holds the intent started most recently.
     */
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        TextView mTv_toolBar = (TextView) view.findViewById(R.id.tv_toolBar);
        mTv_toolBar.setText(R.string.tab_service);
        //申请服务
        view.findViewById(R.id.ll_apply_service).setOnClickListener(v -> {
            // The handler acts only when isFastDoubleClick returns true.
            if (Constants.isFastDoubleClick()) {
                // An empty stored state and a state other than LOGIN_STATE_TRUE both lead to the
                // same toast.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                        // The apply screen is not opened here; it waits for the server check to
                        // succeed.
                        checkService();
                    } else {
                        ToastUtils.showShortToast(getActivity(), "您还未登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "您还未登录");
                }
            }
        });
        //服务记录
        view.findViewById(R.id.ll_record_service).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                        // The records screen opens without any server call.
                        intent = new Intent(getActivity(), ServiceRecordActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "您还未登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "您还未登录");
                }
            }
        });
        //我的服务
        view.findViewById(R.id.ll_person_service_my_service).setOnClickListener(v -> {
            if (Constants.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, ""))) {
                    if (SharedPreferencesUtil.getStringValue(getActivity(), Constants.LOGIN_STATE, "").equals(Constants.LOGIN_STATE_TRUE)) {
                        // The my-services screen opens without any server call.
                        intent = new Intent(getActivity(), MyServicePersonalActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "您还未登录");
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "您还未登录");
                }
            }
        });
        return view;
    }

    /**
     * 检测服务
     */
    private void checkService() {
        // The client is built with no dialog, and the callback gets neither a refresh layout nor a
        // dialog.
        Service service = ApiClientFactory.Build(getActivity(), Service.class, null);
        Call<CheckServiceResponseModel> call = service.checkService(new CheckServiceRequestModel(Constants.getUserId(getActivity())));
        call.enqueue(new ApiCallback<CheckServiceResponseModel>(getActivity(), null, null) {
            @Override
            public void onSuccess(CheckServiceResponseModel res) {
                // Passes the house id from the check response to the apply screen as the
                // "house_id" extra.
                intent = new Intent(getActivity(), ApplyServiceActivity.class);
                intent.putExtra("house_id", res.houseId);
                startActivity(intent);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
