/*
 * Sends signed requests to an IM REST server, one for a conversation's message history and one for
 * read receipts on a message. Each request method first checks that host, app id and token are
 * non-empty. It then signs the request as the upper-case MD5 of appId + appToken + the current
 * formatted time, and builds a request body. getRestRequestRestService builds a fresh Retrofit
 * client carrying that same app id and time. History is sent at once with the caller's callback,
 * while receipts come back as an unsent Call for the caller to run.
 */
package com.yuntongxun.plugin.im.net;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IMRequestUtils {
    /**
     * Used by the static logger and by both request methods.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(IMRequestUtils.class);

    /**
     * Shared by every client the class builds; it is set once in the static block before any
     * request method can run.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor = null;

    static {
        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d(TAG, "[getRequestPBSService][log] message " + message);
            }
        });
        // At BODY level, full request and response bodies are written to the debug log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * @param order             查询顺序
     * @param msgTime           消息查询时间点(最新为空)
     * @param callback          回调
     */
    public static void clientHistroyMsg(String restHost, String appId, String appToken, boolean isGroup,
            String talker, int order, String msgTime, Callback<GetClientHistroyMsgResponse> callback) {
        // With bad parameters nothing is sent and the callback is never invoked, so callers must
        // not wait on it.
        if(
                TextUtil.isEmpty(restHost) ||
                TextUtil.isEmpty(appId)    ||
                TextUtil.isEmpty(appToken)
                ) {
            LogUtil.e(TAG, "clientHistroyMsg request error...because params error restHost:%s,appId:%s,appToken:%s",
                    restHost, appId, TextUtil.isEmpty(appToken) ? appToken : "***");
            return;
        }
        // The same time string feeds the signature and the interceptor, so both must come from
        // this one value.
        String time    = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
        String sig     = MD5Util.md5(appId+appToken+time).toUpperCase();

        // appToken is kept out of the log
        String printStr = String.format("restHost %s ,appId %s ,time %s ,sig %s .", restHost, appId, time, sig);

        GetClientHistroyMsgRequest body = new GetClientHistroyMsgRequest();
        body.setAppId(appId);
        // History is fetched 15 messages per page.
        body.setPageSize(15);
        // Group queries send an empty user name, and one-to-one chats send the signed-in user's
        // id.
        body.setUserName(isGroup ? "" : AppMgr.getUserId());
        body.setTalker(talker);
        //消息查询时间点(最新为空)
        body.setTime(msgTime);
        //查询顺序
        body.setOrder(order);
        // 服务器是否压缩
        body.setMsgDecompression(1);
        LogUtil.d(TAG, "[clientHistroyMsg] "+printStr+" body "+body.toString());
        IMRequestService requestService
                = getRestRequestRestService(restHost, appId, time).create(IMRequestService.class);
        Call<GetClientHistroyMsgResponse> call
                = requestService.clientHistroyMsg(appId, sig, body);
        // Runs asynchronously, and the result or failure is delivered to the callback.
        call.enqueue(callback);
    }


    public static Call<GetMessageReceiptResponse> messageReceipt(String restHost, String appId, String appToken,
            String msgId, int pageNo, GetMessageReceiptRequest.TYPE type) {
        // Stays null when the parameter check fails, so callers must check for null before running
        // the call.
        Call<GetMessageReceiptResponse> call = null;
        if(
                TextUtil.isEmpty(restHost) ||
                        TextUtil.isEmpty(appId)    ||
                        TextUtil.isEmpty(appToken)
                ) {
            LogUtil.e(TAG, "clientHistroyMsg request error...because params error restHost:%s,appId:%s,appToken:%s",
                    restHost, appId, TextUtil.isEmpty(appToken) ? appToken : "***");
        } else {

            String time    = DateUtil.getDateFormat(System.currentTimeMillis(), DateUtil.sequenceFormat);
            String sig     = MD5Util.md5(appId+appToken+time).toUpperCase();

            // appToken is kept out of the log
            String printStr = String.format("restHost %s ,appId %s ,time %s ,sig %s .", restHost, appId, time, sig);

            // msgId 消息ID
            //page 查询第几页
            GetMessageReceiptRequest body = new GetMessageReceiptRequest();
            body.setMsgId(msgId);
            body.setPageNo(pageNo);
            // Receipts are paged 10 per entry, and pageNo picks which page.
            body.setPageSize(10);
            body.setType(type);
            body.setUserName(AppMgr.getUserId());
            LogUtil.d(TAG, "[messageReceipt] "+printStr+" body "+body.toString());
            IMRequestService requestService
                    = getRestRequestRestService(restHost, appId, time).create(IMRequestService.class);
            // The call is built but not sent, so the caller decides between execute and enqueue.
            call
            = requestService.messageReceipt(appId, sig, body);
        }
        return call;
    }

    /**
     * Builds a new OkHttpClient and Retrofit per request; only the logging interceptor is shared
     * between them.
     */
    private static Retrofit getRestRequestRestService (String restHost, String appId, String time) {
        // Each call gets its own interceptor, so its headers keep the time that its signature was made with.
        RestInterceptor restInterceptor = new RestInterceptor();
        restInterceptor.setAppId(appId);
        restInterceptor.setTime(time);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(restInterceptor);
        // The logging interceptor is added after the rest interceptor, so it runs later in the
        // application chain.
        builder.addInterceptor(httpLoggingInterceptor);
        // Connect and read each time out after 60 seconds.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Retrofit retrofit = null;
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(restHost)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}
