/*
 * Declares the IM server's two REST calls for Retrofit: the history of a chat and the read
 * receipts of a message. Each returns an unstarted Call, which the caller must execute or enqueue.
 */
package com.yuntongxun.plugin.im.net;

import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The IM server's REST calls for an application (appId), signed with sig.
 */
public interface IMRequestService {

    /**
     * appId fills the {appId} path segment, sig is added as the query parameter, and the client's
     * converter turns body into the request body.
     */
    @POST("Application/{appId}/IM/ClientHistroyMsg")
    Call<GetClientHistroyMsgResponse> clientHistroyMsg(@Path("appId") String appId, @Query("sig") String sig,
                                                        @Body GetClientHistroyMsgRequest body);

    /**
     * Takes the same path and query parameters as the history call; only the body and the response
     * types differ.
     */
    @POST("Application/{appId}/IM/MessageReceipt")
    Call<GetMessageReceiptResponse> messageReceipt(@Path("appId") String appId, @Query("sig") String sig,
                                                   @Body GetMessageReceiptRequest body);
}
