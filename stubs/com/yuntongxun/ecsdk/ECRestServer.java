// Stand-in (replacement) for the IM server's REST interface and file server, which no registry
// serves: it runs on this machine's loopback and answers from what the SDK replacement carried
// (ECDevice): a chat's history (Application/{appId}/IM/ClientHistroyMsg) and who read a message
// (Application/{appId}/IM/MessageReceipt), and serves the files sent and fetched (/files/...).
// Point the plug-in at it with the settings im.rest.host (url() + "/") and im.lvs.host (url()).
// Start: ECRestServer.start(port) (0 = a free port).
package com.yuntongxun.ecsdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ECRestServer {

    private static final String OK = "000000";
    /** The answer to a history request that finds no (more) messages. */
    private static final String NO_MORE_MESSAGES = "560105";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private final Gson gson = new Gson();
    private HttpServer http;

    public static ECRestServer start(int port) throws IOException {
        ECRestServer server = new ECRestServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(ECChatManager.storeRoot(), path.substring("/files/".length()));
                if (path.contains("..") || !file.isFile()) {
                    answer(exchange, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    JsonObject.class);
            JsonObject result;
            if (path.matches("/Application/[^/]+/IM/ClientHistroyMsg")) {
                result = history(body);
            } else if (path.matches("/Application/[^/]+/IM/MessageReceipt")) {
                result = receipt(body);
            } else {
                answer(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer(exchange, 200, "application/json;charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            answer(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A page (pageSize) of the chat of userName with talker (with userName "": of the group
     * talker): order 2 the newest first, older than time; order 1 the oldest first, newer than
     * time; from the latest or earliest when time is empty.
     */
    private JsonObject history(JsonObject request) {
        String user = string(request, "userName");
        String talker = string(request, "talker");
        String time = string(request, "time");
        boolean newestFirst = request.get("order").getAsInt() == 2;
        long cursor = time.isEmpty() ? (newestFirst ? Long.MAX_VALUE : Long.MIN_VALUE) : parseTime(time);
        List<ECMessage> chat = new ArrayList<>();
        for (ECMessage message : ECDevice.carried()) {
            boolean inChat = user.isEmpty() ? talker.equals(message.getTo())
                    : (user.equals(message.getForm()) && talker.equals(message.getTo()))
                    || (talker.equals(message.getForm()) && user.equals(message.getTo()));
            if (inChat && typeCode(message) > 0
                    && (newestFirst ? message.getMsgTime() < cursor : message.getMsgTime() > cursor)) {
                chat.add(message);
            }
        }
        if (newestFirst) {
            Collections.reverse(chat);
        }
        JsonArray page = new JsonArray();
        for (ECMessage message : chat.subList(0, Math.min(chat.size(), request.get("pageSize").getAsInt()))) {
            page.add(historyEntry(message));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", page.size() == 0 ? NO_MORE_MESSAGES : OK);
        answer.addProperty("statusMsg", page.size() == 0 ? "no more messages" : "");
        answer.add("result", page);
        return answer;
    }

    private JsonObject historyEntry(ECMessage message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("msgId", message.getMsgId());
        entry.addProperty("msgSender", message.getForm());
        entry.addProperty("msgReceiver", message.getTo());
        entry.addProperty("msgType", typeCode(message));
        entry.addProperty("msgDomain", base64(message.getUserData()));
        entry.addProperty("msgDateCreated", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(message.getMsgTime())));
        ECMessageBody body = message.getBody();
        if (body instanceof ECTextMessageBody) {
            entry.addProperty("msgContent", base64(((ECTextMessageBody) body).getMessage()));
        } else if (body instanceof ECPreviewMessageBody) {
            ECPreviewMessageBody preview = (ECPreviewMessageBody) body;
            JsonObject options = new JsonObject();
            options.addProperty("title", preview.getTitle());
            options.addProperty("desc", preview.getDescContent());
            options.addProperty("url", preview.getUrl());
            entry.addProperty("extOpts", base64(options.toString()));
            entry.addProperty("msgFileUrl", filePath(preview.getThumbnailFileUrl()));
        } else if (body instanceof ECFileMessageBody) {
            ECFileMessageBody file = (ECFileMessageBody) body;
            entry.addProperty("msgFileName", base64(file.getFileName()));
            entry.addProperty("msgFileSize", String.valueOf(file.getLength()));
            if (body instanceof ECImageMessageBody) {
                // An image's address is given on the file server (im.lvs.host), as its thumbnail.
                ECImageMessageBody image = (ECImageMessageBody) body;
                JsonObject size = new JsonObject();
                size.addProperty("sizeW", image.getWidth());
                size.addProperty("sizeH", image.getHeight());
                entry.addProperty("extOpts", base64(size.toString()));
                entry.addProperty("msgFileUrl", filePath(image.getThumbnailFileUrl()));
            } else {
                entry.addProperty("msgFileUrl", url() + filePath(file.getRemoteUrl()));
            }
        }
        return entry;
    }

    /**
     * A page (pageNo from 1, pageSize) of the members who read (type "1") or have not read
     * (type "0") the message msgId: for a group message its members but the sender, else its
     * recipient.
     */
    private JsonObject receipt(JsonObject request) {
        String msgId = string(request, "msgId");
        boolean read = "1".equals(string(request, "type"));
        ECMessage message = null;
        for (ECMessage carried : ECDevice.carried()) {
            if (msgId.equals(carried.getMsgId())) {
                message = carried;
            }
        }
        JsonArray members = new JsonArray();
        if (message != null) {
            Map<String, Long> readers = ECDevice.readers(msgId);
            List<String> recipients = new ArrayList<>();
            ECGroupManager groups = ECDevice.getECGroupManager();
            if (groups != null && groups.findGroup(message.getTo()) != null) {
                recipients.addAll(groups.memberIds(message.getTo()));
                recipients.remove(message.getForm());
            } else {
                recipients.add(message.getTo());
            }
            for (String member : recipients) {
                if (readers.containsKey(member) == read) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("useracc", member);
                    entry.addProperty("time", read ? String.valueOf(readers.get(member)) : "");
                    members.add(entry);
                }
            }
        }
        int size = request.get("pageSize").getAsInt();
        int from = (request.get("pageNo").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(members.size(), from + size); i++) {
            page.add(members.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", OK);
        answer.add("result", page);
        return answer;
    }

    /** The code of the message's type in a history answer; 0 for a type the history holds none of. */
    private static int typeCode(ECMessage message) {
        switch (message.getType()) {
            case TXT:
                return 1;
            case VOICE:
                return 2;
            case VIDEO:
                return 3;
            case IMAGE:
                return 4;
            case FILE:
                return 6;
            case RICH_TEXT:
                return 8;
            case CMD:
                return 26;
            default:
                return 0;
        }
    }

    /** The path on this server (/files/...) of a file in the SDK's store, given by its file URL. */
    private static String filePath(String fileUrl) {
        if (fileUrl == null || !fileUrl.startsWith("file:")) {
            return "";
        }
        String root = ECChatManager.storeRoot().toURI().getPath();
        String path = URI.create(fileUrl).getPath();
        return path.startsWith(root) ? "/files/" + path.substring(root.length()) : "";
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("time " + time, e);
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String base64(String text) {
        return text == null ? "" : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
