/*
 * Checks that a messageReceipt call built first, but executed only after a second call was built
 * more than a second later, still sends its own build-time signature. A loopback HttpServer
 * records the request's sig query value and Authorization header. Decoding the header, base64 of
 * "app:" followed by a time, gives the time that must reproduce sig as the upper-case MD5 of app,
 * token and that time.
 */
package com.yuntongxun.plugin.im.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReceiptResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import retrofit2.Call;

/** The signed calls that the read-member lists send to the IM server. */
@RunWith(RobolectricTestRunner.class)
public class IMRequestUtilsTest {

    @Test
    public void aCallSentAfterALaterOneWasMadeKeepsTheTimeOfItsOwnSignature() throws Exception {
        // Holds the sig value in slot 0 and the Authorization header in slot 1. An array is used
        // so the handler lambda can write to it.
        String[] sent = new String[2];
        // Port 0 lets the system choose a free loopback port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Removing "sig=" works only while sig is the sole query parameter.
            sent[0] = exchange.getRequestURI().getQuery().replace("sig=", "");
            sent[1] = exchange.getRequestHeaders().getFirst("Authorization");
            // The length 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Built but not executed yet, so the time inside its signature is fixed now.
            Call<GetMessageReceiptResponse> unread = IMRequestUtils.messageReceipt(host, "app", "token", "m-1", 1, GetMessageReceiptRequest.TYPE.UNREAD);
            // The signature's time is to the second.
            Thread.sleep(1100);
            // Built only so that a newer signature exists, and never executed.
            IMRequestUtils.messageReceipt(host, "app", "token", "m-1", 1, GetMessageReceiptRequest.TYPE.READ);

            unread.execute();
            // Strips the "app:" prefix, leaving the time the executed request was signed with.
            String time = new String(Base64.getDecoder().decode(sent[1]), StandardCharsets.UTF_8).substring("app:".length());
            assertEquals(MD5Util.md5("app" + "token" + time).toUpperCase(), sent[0]);
        } finally {
            server.stop(0);
        }
    }
}
