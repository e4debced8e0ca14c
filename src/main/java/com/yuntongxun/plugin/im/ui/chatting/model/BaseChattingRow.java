/*
 * Base class for the chat list row types. Each bind stores the page, holder, message and position
 * in fields, then lets the subclass fill its own views through buildChattingBaseData.
 * buildChattingBaseData is the entry point. It sets those fields first, so subclass code and the
 * click listeners read the current bind. It then fills in the avatar, the sender name and the
 * avatar click handlers. getMsgStateResId is a helper that subclasses call for sent messages; it
 * shows the failed, sending or delivered state and the read label.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ReadMemberListActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

public abstract class BaseChattingRow implements IChattingRow {
    public static final String TAG = LogUtil.getLogUtilsTag(BaseChattingRow.class);

    /**
     * The fields below hold the last bind made by buildChattingBaseData. They stay null or zero
     * until that method runs, and subclasses read them in buildChattingData.
     */
    public ECMessage mMessage;
    public MessagePageAble mFragment;
    public BaseHolder mBaseHolder;
    /**
     * Row type given at construction. Subclass buildChatView methods compare it with the tagged
     * holder's type to decide whether the passed view can be reused.
     */
    public int mRowType;
    public int position;

    public BaseChattingRow(int type) {
        mRowType = type;
    }

    /**
     * Returns null until a holder has been bound.
     */
    public View getChatViewBubble() {
        if (mBaseHolder == null) {
            return null;
        }
        return mBaseHolder.getBubbleView();
    }

    /**
     * Does nothing for a null or received message. Sets the state icon and progress bar by status.
     * FAILED shows the resend icon and hides the bar. SUCCESS, RECEIVE and READ hide both. SENDING
     * shows only the bar. Any other status hides the bar and leaves the icon as it was. The
     * holder's state icon must not be null.
     */
    protected void getMsgStateResId(MessagePageAble context, int position, BaseHolder holder, ECMessage detail, View.OnClickListener mItemClickListener) {
        if(null == detail  || detail.getDirection() != ECMessage.Direction.SEND) {
            return;
        }
        ECMessage.MessageStatus state = detail.getMsgStatus();
        if(ECMessage.MessageStatus.FAILED == state) {
            holder.getUploadState().setImageResource(R.drawable.ytx_msg_state_failed_resend);
            holder.getUploadState().setVisibility(View.VISIBLE);
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
        } else if(ECMessage.MessageStatus.SUCCESS == state || ECMessage.MessageStatus.RECEIVE == state || ECMessage.MessageStatus.READ == state) {
            holder.getUploadState().setImageResource(0);
            holder.getUploadState().setVisibility(View.GONE);
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
        } else if(ECMessage.MessageStatus.SENDING == state) {
            holder.getUploadState().setImageResource(0);
            holder.getUploadState().setVisibility(View.GONE);
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.VISIBLE);
            }
        } else {
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
            LogUtil.d(TAG, "getMsgStateResId: not found this state");
        }
        // The read label appears only when message state display is enabled, the message was sent
        // successfully and the page is a ChattingFragment. A page of any other type always hides
        // it.
        TextView chatting_read = holder.getChatting_read();
        if(null != chatting_read) {
            chatting_read.setTag(context);
            if(IMPluginManager.isShowMsgState() && detail.getDirection() == ECMessage.Direction.SEND
                    && detail.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                    && (context instanceof ChattingFragment)) {
                chatting_read.setVisibility(View.VISIBLE);
                initReadCount(detail, chatting_read);
                // Only in sessions whose id starts with g or G does tapping the label open the
                // reader list.
                if(!TextUtils.isEmpty(detail.getSessionId()) && detail.getSessionId().toLowerCase().startsWith("g")) {
                    initReadClick(chatting_read, detail);
                }
            }else {
                chatting_read.setVisibility(View.GONE);
            }
        }
        // The state icon gets a tag holding the message, code 4 and the position, so the page's
        // shared click listener can tell which row was tapped.
        ViewHolderTag tag = ViewHolderTag.createTag(detail, 4, position);
        holder.getUploadState().setTag(tag);
        holder.getUploadState().setOnClickListener(mItemClickListener);
    }

    /**
     * Builds the label text from the message's user data, and with no user data the label shows
     * unread. In a session starting with g, a readUnreadCount of 0 or below shows read, and a
     * positive count shows the unread-count text, e.g. "3" gives that text with 3; an empty count
     * leaves the text unchanged. In other sessions a non-empty readInfo shows read, otherwise
     * unread. A count that is not an integer makes parseInt throw.
     */
    private static void initReadCount(final ECMessage message, final TextView chatting_read) {
        Context context = chatting_read.getContext();
        String userData = message.getUserData();
        UserData userData1 = UserData.getInstance();
        if(!TextUtils.isEmpty(userData)) {
            userData1.setUserData(userData);
             String readInfo = userData1.getResultByKey(userData, "readInfo");
            String count = userData1.getResultByKey(userData, "readUnreadCount");
            if(!TextUtils.isEmpty(count) && message.getSessionId().toLowerCase().startsWith("g")) {
                chatting_read.setClickable(true);
                if(count.equals("0") || !(Integer.parseInt(count) > 0)) {
                    chatting_read.setText(context.getString(R.string.ytx_read));
                } else {
                    chatting_read.setText(context.getString(R.string.ytx_un_read_count, Integer.parseInt(count)));
                }
            }
            if(!message.getSessionId().toLowerCase().startsWith("g")) {
                chatting_read.setText(TextUtils.isEmpty(readInfo) ? context.getString(R.string.ytx_un_read) : context.getString(R.string.ytx_read));
            }
        } else {
            chatting_read.setText(context.getString(R.string.ytx_un_read));
        }
    }

    /**
     * Passes the captured message as the "msg" extra when starting ReadMemberListActivity from the
     * label's context.
     */
    private static void initReadClick(final View chatting_read, final ECMessage message) {
        chatting_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(chatting_read.getContext(), ReadMemberListActivity.class);
                intent.putExtra("msg", message);
                chatting_read.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Stores the bind before calling buildChattingData so the subclass sees the new message,
     * holder and position. The sender nickname is shown only for a received message on a page
     * where isPeerChat is true and whose stored message type is not ReadPacketStateMsg; otherwise
     * it is hidden.
     */
    @Override
    public void buildChattingBaseData(final MessagePageAble context, BaseHolder baseHolder, final ECMessage detail, int position) {
        this.mFragment = context;
        this.mBaseHolder = baseHolder;
        this.mMessage = detail;
        this.position = position;
        buildChattingData();

        setContactPhoto(baseHolder, detail);

        if(baseHolder.getChattingUser() != null) {
            if(context.isPeerChat() && detail.getDirection() == ECMessage.Direction.RECEIVE && DBECMessageTools.getInstance().getMessageType(detail.getMsgId()) != UserData.messagType.ReadPacketStateMsg) {
                baseHolder.getChattingUser().setVisibility(View.VISIBLE);
                baseHolder.getChattingUser().setText( IMPluginHelper.initNickName(SDKCoreHelper.getContext(), detail.getForm()));
            } else {
                baseHolder.getChattingUser().setVisibility(View.GONE);
            }
        }

        setContactPhotoClickListener(baseHolder, detail);
    }

    /**
     * Null until a page has been bound.
     */
    public Context getContext() {
        return mFragment == null ? null : mFragment.getCurrentActivity();
    }

    /**
     * Clicking the avatar opens the sender through IMPluginHelper, except when the sender id is
     * "-999", which ignores the click. A long press on a ChattingFragment in peer chat appends "@"
     * plus the nickname and a separator character to the input text, records the sender as
     * mentioned and switches the footer mode.
     */
    private void setContactPhotoClickListener(final BaseHolder baseHolder, final ECMessage detail) {
        if (baseHolder.getChattingAvatar() != null && detail != null) {
            baseHolder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = detail.getForm();
                    if ("-999".equals(phoneNumber)) {
                        return;
                    }
                    IMPluginHelper.initAvatarClickListener(getContext(), phoneNumber);
                }
            });
            baseHolder.getChattingAvatar().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mFragment instanceof ChattingFragment) {
                        final ChattingFragment fragment = (ChattingFragment) mFragment;
                        // mAtsomeone blocks further long presses until it is cleared 2000 ms
                        // later, so repeated presses inside that window add only one mention.
                        if (fragment.isPeerChat() && !fragment.mAtsomeone) {
                            fragment.mAtsomeone = true;
                            fragment.getChattingFooter().setLastText(fragment.getChattingFooter().getLastText() + "@" + IMPluginHelper.initNickName(SDKCoreHelper.getContext(), detail.getForm()) + "\u2005");
                            fragment.getChattingFooter().putSomebody(detail.getForm());
                            fragment.getChattingFooter().setMode(1);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.mAtsomeone = false;
                                }
                            }, 2000);
                        }
                    }
                    // Returning true consumes the long press, so no regular click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * A sent message shows the current user's avatar. A received one shows the sender's avatar, a
     * fixed drawable for sender "-999", or nothing when the sender id is empty. Any exception is
     * printed and the avatar is left unchanged.
     */
    private void setContactPhoto(BaseHolder baseHolder, ECMessage detail) {
        if (baseHolder.getChattingAvatar() != null) {
            try {
                if (TextUtils.isEmpty(detail.getForm()) && detail.getDirection() == ECMessage.Direction.RECEIVE) {
                    return;
                }
                if(detail.getDirection() == ECMessage.Direction.SEND) {
                    IMPluginHelper.initAvatarBindCallBack(SDKCoreHelper.getContext(),
                            baseHolder.getChattingAvatar(), AppMgr.getUserId());
                } else if(detail.getForm().equals("-999")) {
                    baseHolder.getChattingAvatar().setImageResource(R.drawable.gouuse_sec);
                } else {
                    IMPluginHelper.initAvatarBindCallBack(SDKCoreHelper.getContext(),
                            baseHolder.getChattingAvatar(), detail.getForm());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from buildChattingBaseData after the fields are set; each subclass casts mBaseHolder
     * to its own holder type here.
     */
    protected abstract void buildChattingData();
}
