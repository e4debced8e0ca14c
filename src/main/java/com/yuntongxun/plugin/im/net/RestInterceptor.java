package com.yuntongxun.plugin.im.net;

import com.yuntongxun.plugin.common.common.utils.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds to each IM server request the headers that go with its signature: JSON content and the
 * Authorization of the application and the time that the signature was made with.
 */
public class RestInterceptor implements Interceptor {

    private String appId;
    private String time;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json;charset=utf-8")
                .header("Authorization", Base64.encode((appId + ":" + time).getBytes("UTF-8")))
                .build();
        return chain.proceed(request);
    }
}
