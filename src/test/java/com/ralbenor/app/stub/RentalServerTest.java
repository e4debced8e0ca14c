package com.ralbenor.app.stub;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rental server's rules that sign-in and sign-up rest on, over plain HTTP as the app sends them.
 */
public class RentalServerTest {
    private RentalServer server;

    @Before
    public void start() throws Exception {
        server = RentalServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String token, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.url() + RentalServer.API + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            request.header("Authorization", token);
        String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    @Test
    public void signInNeedsThePasswordAndEachSignInEndsTheSessionBefore() throws Exception {
        assertEquals("500", post("login", null, "{\"mobile\":\"13800000002\",\"password\":\"wrong\"}").get("code").getAsString());
        String first = post("login", null, "{\"mobile\":\"13800000002\",\"password\":\"123456\"}").get("token").getAsString();
        String me = "{\"memberInfoId\":\"2\"}";
        assertEquals("200", post("selectmemberInfo", first, me).get("code").getAsString());
        assertEquals("4001", post("selectmemberInfo", null, me).get("code").getAsString());
        assertEquals("4001", post("selectmemberInfo", "unknown", me).get("code").getAsString());
        post("login", null, "{\"mobile\":\"13800000002\",\"password\":\"123456\"}");
        assertEquals("4003", post("selectmemberInfo", first, me).get("code").getAsString());
    }

    @Test
    public void aPhoneRegistersOnceAndOnlyWithTheCodeSentToIt() throws Exception {
        assertEquals("500", post("registersendcode", null, "{\"mobile\":\"13800000001\",\"type\":\"1\"}").get("code").getAsString());
        assertEquals("200", post("registersendcode", null, "{\"mobile\":\"13900000009\",\"type\":\"1\"}").get("code").getAsString());
        String code = server.records("code").get(0).get("code").getAsString();
        String register = "{\"mobile\":\"13900000009\",\"password\":\"abc123\",\"type\":\"1\",\"checkCode\":\"%s\"}";
        assertEquals("500", post("register", null, String.format(register, "x" + code)).get("code").getAsString());
        JsonObject member = post("register", null, String.format(register, code));
        assertEquals("13900000009", member.getAsJsonObject("member").get("memberPhone").getAsString());
        assertEquals("200", post("selectmemberInfo", member.get("token").getAsString(),
                "{\"memberInfoId\":\"" + member.get("memberInfoid").getAsString() + "\"}").get("code").getAsString());
        assertEquals("500", post("register", null, String.format(register, code)).get("code").getAsString());
    }
}
