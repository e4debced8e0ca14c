package com.yuntongxun.plugin.im.ui.chatting.model;

/**
 * The kinds of chat row. Each is named by "C", the message's display type (ChattingsRowUtils:
 * 200 image, 1024 file, 60 voice, 2000 text, 14 notice, 2200 location, 2201 video, 210 rich
 * image, 2400 call) and R (received) or T (sent); id is its row's key in ChattingsRowUtils. The
 * ordinal is the list's view type.
 */
public enum ChattingRowType {
    IMAGE_ROW_RECEIVED("C200R", 1),
    IMAGE_ROW_TRANSMIT("C200T", 2),
    FILE_ROW_RECEIVED("C1024R", 3),
    FILE_ROW_TRANSMIT("C1024T", 4),
    VOICE_ROW_RECEIVED("C60R", 5),
    VOICE_ROW_TRANSMIT("C60T", 6),
    DESCRIPTION_ROW_RECEIVED("C2000R", 7),
    DESCRIPTION_ROW_TRANSMIT("C2000T", 8),
    CHATTING_SYSTEM_ROW("C14R", 9),
    LOCATION_ROW_RECEIVED("C2200R", 10),
    LOCATION_ROW_TRANSMIT("C2200T", 11),
    SIGHT_ROW_TRANSMIT("C2201T", 12),
    SIGHT_ROW_RECEIVED("C2201R", 13),
    RICH_IMAGE_ROW_RECEIVED("C210R", 14),
    RICH_IMAGE_ROW_TRANSMIT("C210T", 15),
    VOIP_CALL_ROW_RECEIVED("C2400R", 16),
    VOIP_CALL_ROW_TRANSMIT("C2400T", 17);

    private final String mValue;
    private final int mId;

    ChattingRowType(String value, int id) {
        mValue = value;
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /** The kind named value, or null when there is none. */
    public static ChattingRowType fromValue(String value) {
        for (ChattingRowType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
