// Stand-in (replacement) for the IM SDK, which no registry serves: sends messages from the
// logged-in user and hands each one to its recipient through ECDevice.deliverMessage; file
// bodies are "uploaded" into a store directory and downloaded from their remote URL.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnRevokeMessageListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    ECChatManager() {
    }

    /**
     * Stamps the message (a new id, time, sender, SEND, SENDING) and returns it; then, on the
     * main thread, it turns SUCCESS (the listener hears it, and a copy goes to the recipient), or
     * FAILED when no user is logged in, it has no recipient or its file cannot be read.
     */
    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        message.setMsgId(ECDevice.newMessageId());
        message.setMsgTime(System.currentTimeMillis());
        message.setFrom(ECDevice.getUserId());
        message.setNickName(ECDevice.getNickName());
        message.setDirection(ECMessage.Direction.SEND);
        message.setMsgStatus(ECMessage.MessageStatus.SENDING);
        if (TextUtils.isEmpty(message.getSessionId())) {
            message.setSessionId(message.getTo());
        }
        ECError error = ECError.success();
        if (message.getForm() == null) {
            error = new ECError(ECError.NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(message.getTo())) {
            error = new ECError(ECError.INVALID_ARGUMENT, "no recipient");
        } else if (message.getBody() instanceof ECFileMessageBody) {
            error = upload(message.getMsgId(), (ECFileMessageBody) message.getBody(), message.getType());
        }
        final ECError result = error;
        final long length = message.getBody() instanceof ECFileMessageBody
                ? ((ECFileMessageBody) message.getBody()).getLength() : 0;
        ECDevice.post(() -> {
            boolean sent = result.errorCode == ECError.SUCCESS;
            message.setMsgStatus(sent ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
            if (listener != null) {
                if (length > 0) {
                    // Progress is reported once, with the whole length, just before completion,
                    // not in steps as bytes move.
                    listener.onProgress(message.getMsgId(), (int) length, (int) length);
                }
                listener.onSendMessageComplete(result, message);
            }
            if (sent) {
                ECDevice.deliverMessage(copyForRecipient(message));
            }
        });
        return message;
    }

    /** Copies the body's remote URL to its local URL (a file in the store when it has none). */
    public void downloadMediaMessage(final ECMessage message, final OnDownloadMessageListener listener) {
        ECError error = new ECError(ECError.NOT_FOUND, "no file to download");
        long length = 0;
        if (message.getBody() instanceof ECFileMessageBody && ECDevice.getContext() != null) {
            ECFileMessageBody body = (ECFileMessageBody) message.getBody();
            if (!TextUtils.isEmpty(body.getRemoteUrl())) {
                File target = TextUtils.isEmpty(body.getLocalUrl())
                        ? storeFile("download", message.getMsgId(), body.getFileName()) : new File(body.getLocalUrl());
                try {
                    // A file: remote URL set by upload is read straight from the local store here;
                    // the real SDK downloads from its server.
                    length = copy(new URL(body.getRemoteUrl()).openStream(), target);
                    body.setLocalUrl(target.getAbsolutePath());
                    error = ECError.success();
                } catch (IOException e) {
                    error = new ECError(ECError.NOT_FOUND, e.toString());
                }
            }
        }
        final ECError result = error;
        final int total = (int) length;
        if (listener != null) {
            ECDevice.post(() -> {
                if (total > 0) {
                    listener.onProgress(message.getMsgId(), total, total);
                }
                listener.onDownloadMessageComplete(result, message);
            });
        }
    }

    /** Reports that the logged-in user read message (one received): its sender may ask who read it. */
    public void readMessage(ECMessage message) {
        if (message.getDirection() == ECMessage.Direction.RECEIVE) {
            ECDevice.read(message.getMsgId());
        }
    }

    /** Only a message that the logged-in user sent can be revoked. */
    public void revokeMessage(final ECMessage message, final OnRevokeMessageListener listener) {
        String user = ECDevice.getUserId();
        final ECError error = user != null && user.equals(message.getForm())
                && message.getDirection() == ECMessage.Direction.SEND ? ECError.success()
                : new ECError(ECError.INVALID_ARGUMENT, "not a message of the logged-in user");
        // The check looks only at the sender and direction on this device; nothing is withdrawn
        // from the recipient's delivered copy, whereas the real SDK asks its server to revoke the
        // message.
        if (listener != null) {
            ECDevice.post(() -> listener.onRevokeMessage(error, message));
        }
    }

    private ECError upload(String msgId, ECFileMessageBody body, ECMessage.Type type) {
        if (TextUtils.isEmpty(body.getLocalUrl()) && !TextUtils.isEmpty(body.getRemoteUrl())) {
            return ECError.success();
        }
        File source = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
        if (source == null || !source.isFile() || ECDevice.getContext() == null) {
            return new ECError(ECError.NOT_FOUND, "no file " + body.getLocalUrl());
        }
        if (TextUtils.isEmpty(body.getFileName())) {
            body.setFileName(source.getName());
        }
        // The upload copies the file into the app's own files folder, and the remote URL becomes
        // that copy's file: URI, which resolves only on this device; the real SDK sends the file
        // to its server and gives a network URL.
        File stored = storeFile("upload", msgId, source.getName());
        try {
            body.setLength(copy(new FileInputStream(source), stored));
            body.setRemoteUrl(stored.toURI().toString());
            if (type == ECMessage.Type.IMAGE) {
                // The plug-in reads an image's thumbnail at its remote URL plus "_thum".
                copy(new FileInputStream(source), new File(stored.getPath() + "_thum"));
            }
            return ECError.success();
        } catch (IOException e) {
            return new ECError(ECError.NOT_FOUND, e.toString());
        }
    }

    /** The recipient's copy: the same message id, and a file body with only the remote side. */
    private static ECMessage copyForRecipient(ECMessage sent) {
        ECMessage copy = ECMessage.createECMessage(sent.getType());
        copy.setMsgId(sent.getMsgId());
        copy.setFrom(sent.getForm());
        copy.setNickName(sent.getNickName());
        copy.setTo(sent.getTo());
        copy.setUserData(sent.getUserData());
        copy.setMsgTime(sent.getMsgTime());
        copy.setBody(sent.getBody());
        if (sent.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) sent.getBody();
            ECFileMessageBody remote;
            if (body instanceof ECVoiceMessageBody) {
                remote = new ECVoiceMessageBody(null, ((ECVoiceMessageBody) body).getDuration());
            } else if (body instanceof ECImageMessageBody) {
                ECImageMessageBody image = new ECImageMessageBody();
                image.setThumbnailFileUrl(body.getRemoteUrl() + "_thum");
                image.setWidth(((ECImageMessageBody) body).getWidth());
                image.setHeight(((ECImageMessageBody) body).getHeight());
                remote = image;
            } else if (body instanceof ECVideoMessageBody) {
                remote = new ECVideoMessageBody();
                ((ECVideoMessageBody) remote).setThumbnailUrl(((ECVideoMessageBody) body).getThumbnailUrl());
            } else {
                remote = new ECFileMessageBody();
            }
            remote.setFileName(body.getFileName());
            remote.setLength(body.getLength());
            remote.setFileExt(body.getFileExt());
            remote.setRemoteUrl(body.getRemoteUrl());
            copy.setBody(remote);
        }
        return copy;
    }

    /** The folder of the files sent and fetched. */
    static File storeRoot() {
        return new File(ECDevice.getContext().getFilesDir(), "ecsdk");
    }

    static File storeFile(String area, String msgId, String name) {
        File dir = new File(storeRoot(), area);
        dir.mkdirs();
        return new File(dir, msgId + "_" + (TextUtils.isEmpty(name) ? "file" : name));
    }

    private static long copy(InputStream in, File target) throws IOException {
        long length = 0;
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) > 0; length += read) {
                out.write(buffer, 0, read);
            }
        }
        return length;
    }
}
