package com.yuntongxun.plugin.im.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * The tag on a clickable part of a chat row: the row's message, what was clicked (type: 0 text,
 * 1 file, 2 voice, 3 image, 4 send state, 7 location, 8 link, 9 video, 10 call) and the row's
 * position, read by the page's click listeners.
 */
public class ViewHolderTag {

    public ECMessage detail;
    public int type;
    public int position;
    /** The row kind (BaseHolder type) of the clicked row. */
    public int rowType;
    /** Whether the clicked row is a sent message. */
    public boolean isSend;
    /** Whether the long-press menu may offer to copy the text. */
    public boolean mCopy = true;

    public static ViewHolderTag createTag(ECMessage detail, int type, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.detail = detail;
        tag.type = type;
        tag.position = position;
        return tag;
    }

    public static ViewHolderTag createTag(ECMessage detail, int type, int position, int rowType, boolean isSend) {
        ViewHolderTag tag = createTag(detail, type, position);
        tag.rowType = rowType;
        tag.isSend = isSend;
        return tag;
    }
}
