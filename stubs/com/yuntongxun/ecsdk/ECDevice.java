// Stand-in (replacement) for the IM SDK, which no registry serves. It runs in this process: one
// user at a time logs in; a message sent to that user, or handed to deliverMessage, reaches the
// registered OnChatReceiveListener; messages for a user who is not logged in wait until that user
// logs in. Every callback comes on the main thread. It keeps a record of the messages it carried
// and of who read them, which its REST server (ECRestServer) answers history and receipts from.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ECDevice {

    public enum ECConnectState { CONNECTING, CONNECT_FAILED, CONNECT_SUCCESS }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnConnectListener {
        /** error is ECError.SUCCESS except with CONNECT_FAILED. */
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnGetUsersStateListener {
        void onGetUsersState(ECError error, ECUserState... states);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Messages waiting for their recipient to log in, by user id. */
    private static final Map<String, List<ECMessage>> MAILBOXES = new HashMap<>();
    /** Every message carried, in the order carried. */
    private static final List<ECMessage> CARRIED = new ArrayList<>();
    /** Who read each message (by message id): user id to the time of reading. */
    private static final Map<String, Map<String, Long>> READS = new HashMap<>();

    private static Context context;
    private static ECChatManager chatManager;
    private static ECGroupManager groupManager;
    private static OnConnectListener connectListener;
    private static OnChatReceiveListener receiveListener;
    private static ECConnectState connectState;
    private static String userId;
    private static String nickName;
    private static String pushToken;

    private ECDevice() {
    }

    public static synchronized void initialize(Context ctx, final InitListener listener) {
        if (ctx == null) {
            if (listener != null) {
                post(() -> listener.onError(new IllegalArgumentException("context is null")));
            }
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (chatManager == null) {
            chatManager = new ECChatManager();
            groupManager = new ECGroupManager();
        }
        if (listener != null) {
            post(listener::onInitialized);
        }
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    /** Logs out and forgets everything: groups, waiting and carried messages, reads, listeners. */
    public static synchronized void unInitialize() {
        context = null;
        chatManager = null;
        groupManager = null;
        connectListener = null;
        receiveListener = null;
        connectState = null;
        userId = null;
        nickName = null;
        pushToken = null;
        MAILBOXES.clear();
        CARRIED.clear();
        READS.clear();
    }

    public static synchronized void setOnConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    public static synchronized void setOnChatReceiveListener(OnChatReceiveListener listener) {
        receiveListener = listener;
    }

    public static void login(String user) {
        login(user, null);
    }

    /**
     * Reports CONNECTING, then CONNECT_SUCCESS and hands over the messages that waited for the
     * user; CONNECT_FAILED (NOT_INITIALIZED or INVALID_ARGUMENT) when it cannot log in. The
     * nickname goes with the user's messages.
     */
    public static synchronized void login(String user, String nick) {
        if (!isInitialized() || TextUtils.isEmpty(user)) {
            setState(ECConnectState.CONNECT_FAILED, new ECError(isInitialized() ? ECError.INVALID_ARGUMENT
                    : ECError.NOT_INITIALIZED, isInitialized() ? "no user id" : "not initialized"));
            return;
        }
        userId = user;
        nickName = nick;
        setState(ECConnectState.CONNECTING, ECError.success());
        setState(ECConnectState.CONNECT_SUCCESS, ECError.success());
        List<ECMessage> waiting = MAILBOXES.remove(user);
        if (waiting != null) {
            for (ECMessage message : waiting) {
                handToListener(message);
            }
        }
    }

    /** Reports CONNECT_FAILED with NOT_LOGGED_IN, then calls the listener. */
    public static synchronized void logout(final OnLogoutListener listener) {
        userId = null;
        nickName = null;
        setState(ECConnectState.CONNECT_FAILED, new ECError(ECError.NOT_LOGGED_IN, "logged out"));
        if (listener != null) {
            post(listener::onLogout);
        }
    }

    public static synchronized ECConnectState getConnectState() {
        return connectState;
    }

    /** The logged-in user, or null. */
    public static synchronized String getUserId() {
        return userId;
    }

    static synchronized String getNickName() {
        return nickName;
    }

    /** null until initialize. */
    public static synchronized ECChatManager getECChatManager() {
        return chatManager;
    }

    /** null until initialize. */
    public static synchronized ECGroupManager getECGroupManager() {
        return groupManager;
    }

    /** A user is online while logged in on this machine. */
    public static void getUsersState(String[] users, final OnGetUsersStateListener listener) {
        final ECUserState[] states = new ECUserState[users == null ? 0 : users.length];
        for (int i = 0; i < states.length; i++) {
            states[i] = new ECUserState(users[i], users[i] != null && users[i].equals(getUserId()), context);
        }
        if (listener != null) {
            post(() -> listener.onGetUsersState(ECError.success(), states));
        }
    }

    /** Keeps the push token; this machine has no push service to hand it to. */
    public static synchronized void reportHuaWeiToken(String token) {
        pushToken = token;
    }

    /**
     * The entry point for an incoming message (tests, the start command): message needs its type,
     * body, from and to (a user id, or a group id to reach the group's members). It gets an id and
     * a time when it has none, direction RECEIVE and status RECEIVE (a video, the file it is to be
     * fetched into), and reaches the receive listener when its recipient is logged in, else when
     * that recipient logs in.
     */
    public static synchronized ECMessage deliverMessage(ECMessage message) {
        if (TextUtils.isEmpty(message.getMsgId())) {
            message.setMsgId(newMessageId());
        }
        if (message.getMsgTime() <= 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        message.setDirection(ECMessage.Direction.RECEIVE);
        message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        if (message.getBody() instanceof ECVideoMessageBody && context != null
                && TextUtils.isEmpty(((ECVideoMessageBody) message.getBody()).getLocalUrl())) {
            // A received video names the file it is to be fetched into (missing until fetched).
            ECVideoMessageBody video = (ECVideoMessageBody) message.getBody();
            video.setLocalUrl(ECChatManager.storeFile("download", message.getMsgId(), video.getFileName()).getPath());
        }
        CARRIED.add(message.clone());
        List<String> recipients = new ArrayList<>();
        ECGroup group = groupManager == null ? null : groupManager.findGroup(message.getTo());
        if (group != null) {
            message.setSessionId(group.getGroupId());
            recipients.addAll(groupManager.memberIds(group.getGroupId()));
            recipients.remove(message.getForm());
        } else {
            message.setSessionId(message.getForm());
            recipients.add(message.getTo());
        }
        for (String recipient : recipients) {
            if (recipient != null && recipient.equals(userId)) {
                handToListener(message);
            } else if (recipient != null) {
                List<ECMessage> box = MAILBOXES.get(recipient);
                if (box == null) {
                    box = new ArrayList<>();
                    MAILBOXES.put(recipient, box);
                }
                box.add(message);
            }
        }
        return message;
    }

    /** The messages carried so far, in the order carried. */
    static synchronized List<ECMessage> carried() {
        return new ArrayList<>(CARRIED);
    }

    /** Records that the logged-in user read the message msgId now. */
    static synchronized void read(String msgId) {
        if (userId == null || msgId == null) {
            return;
        }
        Map<String, Long> readers = READS.get(msgId);
        if (readers == null) {
            readers = new HashMap<>();
            READS.put(msgId, readers);
        }
        if (!readers.containsKey(userId)) {
            readers.put(userId, System.currentTimeMillis());
        }
    }

    /** Who read the message msgId: user id to the time of reading. */
    static synchronized Map<String, Long> readers(String msgId) {
        Map<String, Long> readers = READS.get(msgId);
        return readers == null ? new HashMap<String, Long>() : new HashMap<>(readers);
    }

    static String newMessageId() {
        return UUID.randomUUID().toString();
    }

    static Context getContext() {
        return context;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static void handToListener(final ECMessage message) {
        final OnChatReceiveListener listener = receiveListener;
        if (listener != null) {
            post(() -> listener.onReceivedMessage(message));
        }
    }

    private static void setState(final ECConnectState state, final ECError error) {
        connectState = state;
        final OnConnectListener listener = connectListener;
        if (listener != null) {
            post(() -> listener.onConnectState(state, error));
        }
    }
}
