/*
 * Holds the views of a chat row that shows either a voice or video call notice or a text notice,
 * and binds a message to them. initBaseHolder must run first to look up the icon, text and layout
 * views. init then fills the text and picks an icon from the message type and direction. It also
 * wires the page's click and long-click listeners onto the layout, which getBubbleView returns as
 * the bubble.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * 电话拨出、电话拨入通知
 */
public class CallViewHolder extends BaseHolder {

    /**
     * 电话通知小图标
     */
    public ImageView callIcon;
    /**
     * 电话通知的提示信息
     */
    public TextView callText;

    /**
     * Bubble container; init gives it the row tag and listeners, and getBubbleView returns it.
     */
    public View callLayout;


    public CallViewHolder(int type) {
        super(type);
    }


    @Override
    public BaseHolder initBaseHolder(View baseview) {
        super.initBaseHolder(baseview);
        callIcon = (ImageView) baseview.findViewById(R.id.call_icon);
        callText = (TextView) baseview.findViewById(R.id.call_text);
        callLayout = baseview.findViewById(R.id.call_layout);
        chattingMaskView = baseview.findViewById(R.id.chatting_maskview);
        return this;
    }

    @Override
    public View getBubbleView() {
        return callLayout;
    }


    public void init(MessagePageAble context, ECMessage msg, int position) {
        boolean received = msg.getDirection() == ECMessage.Direction.RECEIVE;
        // Cleared first so a recycled row shows no stale icon when nothing below sets one, e.g. a
        // call that is neither voice nor video, or a text message of another type.
        callIcon.setImageDrawable(null);
        if (msg.getType() == ECMessage.Type.CALL) {
            // 语音、视频电话
            ECCallMessageBody body = (ECCallMessageBody) msg.getBody();
            callText.setText(body.getCallText());
            if (body.getCallType() == ECCallMessageBody.CallType.VOICE) {
                // Received messages use the left-side drawable and sent messages the right-side
                // one.
                callIcon.setImageResource(received ? R.drawable.voice_notify_left_icon : R.drawable.voice_notify_right_icon);
            } else if (body.getCallType() == ECCallMessageBody.CallType.VIDEO) {
                callIcon.setImageResource(received ? R.drawable.video_notify_left_icon : R.drawable.video_notify_right_icon);
            }

        } else if (msg.getType() == ECMessage.Type.TXT) {
            ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
            callText.setText(body.getMessage());
            UserData.messagType messagType = DBECMessageTools.getInstance().getMessagType(msg);
            if (messagType == UserData.messagType.WBSS_SHOWMSG) {
                // For whiteboard-share text, received messages get the share icon and sent ones
                // the no-share icon.
                callIcon.setImageResource(received ? R.drawable.teleconf_share_icon : R.drawable.teleconf_no_share_icon);
            }
        }


        View.OnClickListener listener = context.getOnClickListener();
        // The tag carries the message, the constant 10 and the list position, so the page's shared
        // listener can tell which row was clicked.
        ViewHolderTag tag = ViewHolderTag.createTag(msg, 10, position);
        callLayout.setTag(tag);
        callLayout.setOnClickListener(listener);

        View.OnLongClickListener onLongClickListener = context.getOnLongClickListener();
        callLayout.setOnLongClickListener(onLongClickListener);
    }
}
