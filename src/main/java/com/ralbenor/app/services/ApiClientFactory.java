/*
 * Builds a Retrofit service whose OkHttp client adds a device id header to every request, plus an
 * Authorization header when a saved token exists. It logs full bodies but drops log lines that
 * start with "Authorization". The token, activity and loading dialog live in static fields that
 * are overwritten on each Build, so every client's interceptor uses the values from the latest
 * Build call. If a dialog is given, its loading view is shown while the client is made; a
 * DialogUtil passed to ApiCallback is dismissed there once the call ends.
 */
package com.ralbenor.app.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralbenor.app.BuildConfig;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
    private static String AccessToken;

    @SuppressLint("StaticFieldLeak")
    private static Activity mContext;
    private static DialogUtil mDialogUtil;

    public static <T> T Build(Activity context, final Class<T> service,DialogUtil dialogUtil) {
        mContext = context;
        mDialogUtil = dialogUtil;
        // Read once per Build; with no saved token this is the empty string, so no Authorization
        // header is added.
        AccessToken = SharedPreferencesUtil.getStringValue(context, "token", "");
        // The server is BuildConfig.REST_CDN + REST_HOST. The system property rest.cdn (for example
        // -Drest.cdn=http://127.0.0.1:8080) takes the place of REST_CDN, to point runs and tests at
        // the stand-in server on this machine.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("rest.cdn", BuildConfig.REST_CDN) + BuildConfig.REST_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .client(genericClient())
                .build();
        return retrofit.create(service);
    }

    private static OkHttpClient genericClient() {
        //网络请求日志拦截器，不输出登录令牌
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor(message -> {
                    // Keeps the token out of the log, while other headers and bodies are still
                    // logged.
                    if (!message.startsWith("Authorization")) {
                        Log.e("=====log======", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .addHeader("X-Request-DeviceId", Constants.getIMEI(mContext));
                    if (!TextUtils.isEmpty(AccessToken)) {
                        builder.addHeader("Authorization", AccessToken);
                    }
                    request = builder.build();
                    return chain.proceed(request);
                })
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // The loading view appears on every Build that passes a dialog, before any request is
        // sent.
        if (mDialogUtil!=null)
            mDialogUtil.showLoad();
        return httpClient;
    }
}
