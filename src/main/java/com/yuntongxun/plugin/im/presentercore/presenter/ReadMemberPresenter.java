/*
 * Loads one page of read receipts for a message and passes the result list to an IReadMemberView.
 * Each request stays in mCallLists while it is in flight and is removed when it answers or fails,
 * so detachView can cancel whatever is still pending.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;
import com.yuntongxun.plugin.im.presentercore.view.IReadMemberView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadMemberPresenter extends BasePresenter<IReadMemberView> {
    private static final String TAG = LogUtil.getLogUtilsTag(ReadMemberPresenter.class);

    /**
     * 请求接口集合
     */
    private List<Call> mCallLists = new ArrayList<Call>();

    /**
     * 获取群组已读列表
     */
    public void getReadMemberList(String msgId, int pageNo, GetMessageReceiptRequest.TYPE type) {
        ClientUser clientUser = AppMgr.getClientUser();
        if (null == clientUser) {
            LogUtil.e(TAG, "clientUser is null...");
            return;
        }

        Call<GetMessageReceiptResponse> mMessageReceipt = IMRequestUtils.messageReceipt(clientUser.getRestHost(),
                clientUser.getAppKey(), clientUser.getAppToken(), msgId, pageNo, type);

        // A null call means no request was built, so nothing is tracked or reported.
        if (null == mMessageReceipt) {
            return;
        }

        // The call is listed before enqueue, so a fast callback never tries to remove a call that
        // is not yet in the list.
        mCallLists.add(mMessageReceipt);
        mMessageReceipt.enqueue(new Callback<GetMessageReceiptResponse>() {
            @Override
            public void onResponse(Call<GetMessageReceiptResponse> call, Response<GetMessageReceiptResponse> response) {
                mCallLists.remove(call);
                // A detached view or a missing body ends the call silently. Failures are only
                // logged, so the view hears nothing on error.
                if (null == mView || null == response.body()) {
                    return;
                }
                mView.onLoadComplete(response.body().getResult());
            }

            @Override
            public void onFailure(Call<GetMessageReceiptResponse> call, Throwable t) {
                mCallLists.remove(call);
                LogUtil.d(TAG, "onFailure " + t.getLocalizedMessage());
                t.printStackTrace();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Calls still pending when the screen is destroyed are cancelled.
        for (Call call : new ArrayList<>(mCallLists)) {
            call.cancel();
        }
        mCallLists.clear();
    }
}
