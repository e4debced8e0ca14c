package com.ralbenor.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralbenor.app.MyApplication;
import com.ralbenor.app.eventmessage.WXLoginEvent;
import com.ralbenor.app.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信回调：WeChat answers the sign-in that the log-in screen asked for (SendAuth) here with a code;
 * an accepted sign-in's code is exchanged for the user's open id, which goes back to the log-in
 * screen, where the binding check follows.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            getOpenId(((SendAuth.Resp) baseResp).code);
        }
    }

    /**
     * 用code换取openid：WeChat's sign-in server answers with openid, or with errcode and errmsg when
     * it refuses the code; then getString throws and nothing is posted. The system property
     * wechat.api takes the place of the server's address, to point runs and tests at the stand-in
     * on this machine.
     */
    private void getOpenId(String code) {
        HttpUrl url = HttpUrl.get(System.getProperty("wechat.api", "https://api.weixin.qq.com")
                + "/sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", Constants.WECHAT_APPID)
                .addQueryParameter("secret", Constants.SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    EventBus.getDefault().post(new WXLoginEvent(jsonObject.getString("openid")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
