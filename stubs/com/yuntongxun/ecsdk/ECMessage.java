// Stand-in (replacement) for the IM SDK, which no registry serves: a chat message. The plug-in's
// greenDAO ECMessageDao stores it; the enums' ordinals are the stored values. It travels in
// Intents as a Parcelable.
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessage implements Parcelable, Cloneable {

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            ECMessage message = new ECMessage((Type) in.readSerializable());
            message.id = in.readLong();
            message.msgId = in.readString();
            message.from = in.readString();
            message.nickName = in.readString();
            message.to = in.readString();
            message.sessionId = in.readString();
            message.body = (ECMessageBody) in.readSerializable();
            message.direction = (Direction) in.readSerializable();
            message.msgStatus = (MessageStatus) in.readSerializable();
            message.msgTime = in.readLong();
            message.userData = in.readString();
            message.read = in.readInt() == 1;
            return message;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };

    public enum Type { TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE, CALL, RICH_TEXT, CMD, STATE, NONE }

    public enum Direction { SEND, RECEIVE, DRAFT }

    public enum MessageStatus { SENDING, SUCCESS, FAILED, RECEIVE, READ }

    private long id;
    private String msgId;
    private Type type;
    private String from;
    private String nickName;
    private String to;
    private String sessionId;
    private ECMessageBody body;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private long msgTime;
    private String userData;
    private boolean read;

    public ECMessage() {
    }

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public String getForm() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public ECMessageBody getBody() { return body; }
    public void setBody(ECMessageBody body) { this.body = body; }
    public Direction getDirection() { return direction; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public MessageStatus getMsgStatus() { return msgStatus; }
    public void setMsgStatus(MessageStatus msgStatus) { this.msgStatus = msgStatus; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }
    public boolean isRead() { return read; }

    /** A copy sharing the body. */
    @Override
    public ECMessage clone() {
        try {
            return (ECMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeLong(id);
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(nickName);
        dest.writeString(to);
        dest.writeString(sessionId);
        dest.writeSerializable(body);
        dest.writeSerializable(direction);
        dest.writeSerializable(msgStatus);
        dest.writeLong(msgTime);
        dest.writeString(userData);
        dest.writeInt(read ? 1 : 0);
    }
}
