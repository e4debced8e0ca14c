/*
 * Turns a Retrofit reply into either a success call or one error path, after first stopping any
 * refresh or load-more spinner and closing the loading dialog passed in. For an HTTP 200 reply the
 * body is read as an ErrorModel and its own code field decides the branch: "200" goes to
 * onSuccess. The codes "4001", "4002" and "4003" wipe stored user data, log out of SDKCoreHelper,
 * post a QuitEvent and offer a dialog that opens LoginActivity. Any other code goes to onFail plus
 * a toast, and network failures and other HTTP statuses take that same onFail-and-toast path.
 */
package com.ralbenor.app.services;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.LoginActivity;
import com.ralbenor.app.eventmessage.QuitEvent;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;
import com.ralbenor.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T>
{
    private DialogUtil mDialogUtil;
    private Activity context;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Either smartRefreshLayout or dialogUtil may be null; each is then skipped in both callbacks.
     */
    protected ApiCallback(Activity context, SmartRefreshLayout smartRefreshLayout, DialogUtil dialogUtil)
    {
        this.context = context;
        this.smartRefreshLayout = smartRefreshLayout;
        this.mDialogUtil = dialogUtil;
    }

    /**
     * Called only when the HTTP status is 200 and the body's code is "200", with the full body.
     */
    public abstract void onSuccess(T response);

    /**
     * Runs before the error toast in every non-success case except the three login codes, which
     * call neither onSuccess nor onFail.
     */
    public abstract void onFail();

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response)
    {
        if (smartRefreshLayout != null)
        {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
        if (mDialogUtil != null)
            mDialogUtil.mDialog.dismiss();
        ErrorModel errorResponse = new ErrorModel();
        if (response.code() == 200) {
            // A fresh dialog, separate from the loading dialog, used only by the two login
            // branches below.
            DialogUtil dialogUtil = new DialogUtil(context);
            // The cast means T must be ErrorModel or a subtype; a body whose code is "4003", for
            // example, takes the other-device branch below.
            errorResponse = (ErrorModel) response.body();
            if (errorResponse.code.equals("200"))
            {
                onSuccess(response.body());
            }
            else if (errorResponse.code.equals("4001") || errorResponse.code.equals("4002"))
            {
                SharedPreferencesUtil.clear(context);//清空缓存用户信息
                SDKCoreHelper.logout();
                EventBus.getDefault().post(new QuitEvent());
                if (!dialogUtil.mDialog.isShowing()) {
                    dialogUtil.showSureDialog("用户身份校验失败，请重新登录");
                    dialogUtil.mBtn_sure_dialog.setOnClickListener(v -> {
                        Intent mIntent = new Intent(context, LoginActivity.class);
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                        dialogUtil.mDialog.dismiss();
                    });
                }
            }
            else if(errorResponse.code.equals("4003"))
            {
                SharedPreferencesUtil.clear(context);//清空缓存用户信息
                SDKCoreHelper.logout();
                EventBus.getDefault().post(new QuitEvent());
                if (!dialogUtil.mDialog.isShowing()) {
                    dialogUtil.showSureDialog("账号在其他设备登录，请重新登录");
                    dialogUtil.mBtn_sure_dialog.setOnClickListener(v -> {
                        Intent mIntent = new Intent(context, LoginActivity.class);
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                        dialogUtil.mDialog.dismiss();
                    });
                }

            }
            else
            {
                onError(errorResponse);
            }
        } else if (response.code() == 404)
        {
            // For a 404 the body is not read at all; the message is fixed text.
            errorResponse.msg="找不到请求路径";
            onError(errorResponse);
        } else
        {
            // Any other status, for example 500, shows the error_service string resource.
            errorResponse.msg = context.getString(R.string.error_service);
            onError(errorResponse);
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        if (smartRefreshLayout != null)
        {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
        if (mDialogUtil != null)
            mDialogUtil.mDialog.dismiss();
        ErrorModel errorResponse = new ErrorModel();
        // Failures such as a timeout show the same error_service message as replies that are
        // neither 200 nor 404.
        errorResponse.msg = context.getString(R.string.error_service);
        onError(errorResponse);
    }

    private void onError(ErrorModel errorResponse)
    {
        // onFail runs before the toast, so subclasses react to the failure before the message
        // appears.
        onFail();
        ToastUtils.showShortToast(context, errorResponse.msg);
    }

}
