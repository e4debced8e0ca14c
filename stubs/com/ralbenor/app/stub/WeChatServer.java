/*
 * Stand-in for WeChat's sign-in server (a sign-in service), on this machine's loopback: it answers
 * GET /sns/oauth2/access_token?appid=..&secret=..&code=..&grant_type=authorization_code with the
 * open id of the WeChat user the code was issued for, as JSON (openid, access_token, expires_in),
 * or refuses an empty, unknown or already used code with errcode and errmsg. A code is issued by
 * signIn(user), as the WeChat client does when that user agrees to sign in; each WeChat user keeps
 * one open id. The app's setting wechat.api is pointed at url().
 */
package com.ralbenor.app.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatServer {
    /** The open id of each WeChat user, by name. */
    private final Map<String, String> openIds = new HashMap<>();
    /** The codes issued and not yet exchanged, with the open id each stands for. */
    private final Map<String, String> codes = new HashMap<>();
    private HttpServer http;

    public static WeChatServer start(int port) throws IOException {
        WeChatServer server = new WeChatServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/sns/oauth2/access_token", server::serve);
        server.http.start();
        return server;
    }

    /** The address for the app's wechat.api setting, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The WeChat user agrees to sign in to the app: a new code for that user. */
    public synchronized String signIn(String user) {
        String code = UUID.randomUUID().toString();
        codes.put(code, openId(user));
        return code;
    }

    /** The open id of this WeChat user, the same every time. */
    public synchronized String openId(String user) {
        return openIds.computeIfAbsent(user, u -> "o" + UUID.randomUUID().toString().replace("-", ""));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = RentalServer.fields(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        String openId;
        synchronized (this) {
            openId = codes.remove(query.getOrDefault("code", ""));
        }
        if (openId == null) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
        } else {
            answer.addProperty("access_token", UUID.randomUUID().toString());
            answer.addProperty("expires_in", 7200);
            answer.addProperty("openid", openId);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
