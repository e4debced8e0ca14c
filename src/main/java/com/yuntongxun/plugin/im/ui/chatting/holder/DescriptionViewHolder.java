/*
 * Holds and binds the views of a plain text chat row. initBaseHolder looks up the row's views.
 * When otherMessage is true it sets type 7; otherwise it also fetches the upload state icon and
 * progress bar and sets type 8. init shows the text, opens a full-screen dialog on double tap and
 * attaches the page's click and long-click listeners. initBurnMsg then sets read-receipt
 * visibility and, for received burn-after-reading messages, swaps in a placeholder; otherwise it
 * makes http and https links open the in-app web view. The getters find views lazily when the
 * fields are still null.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.biaoqingmm.CCPTextView;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.MyDialogFragment;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.webview.RongXinWebViewUI;

public class DescriptionViewHolder extends BaseHolder {


    /**
     * Text view for the message body; the getter looks it up on demand if it is still null.
     */
    private CCPTextView descTextView;

    /**
     * 视频会议聊天描述
     */
    private View meetingView;

    /**
     * 聊天内容
     */
    public View chattingContent;


    /**
     * Root of the row; init forces it visible each time it binds.
     */
    private ViewGroup chatting_item;

    public DescriptionViewHolder(int type) {
        super(type);
    }

    /**
     * With otherMessage true, uploadState and progressBar stay unset until getChattingState or
     * getUploadProgressBar looks them up from the base view.
     */
    public BaseHolder initBaseHolder(View baseview, boolean otherMessage) {
        super.initBaseHolder(baseview);
        chatting_item = (ViewGroup) baseview.findViewById(R.id.chatting_item);
        chattingTime = (TextView) baseview.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseview.findViewById(R.id.chatting_user_tv);
        descTextView = (CCPTextView) baseview.findViewById(R.id.chatting_content_itv);
        checkBox = (CheckBox) baseview.findViewById(R.id.chatting_checkbox);
        chattingMaskView = baseview.findViewById(R.id.chatting_maskview);
        chattingContent = baseview.findViewById(R.id.chatting_content_area);

        if (otherMessage) {
            type = 7;
        } else {
            uploadState = (ImageView) baseview.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) baseview.findViewById(R.id.uploading_pb);
            type = 8;
        }

        return this;
    }

    public CCPTextView getDescTextView() {
        // Falls back to a lookup on the base view when initBaseHolder has not set the field; later
        // calls reuse the cached view.
        if (descTextView == null) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }

        return descTextView;
    }

    public ImageView getChattingState() {
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }

        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }

        return progressBar;
    }

    public void init(MessagePageAble context, final ECMessage msg, final int position) {
        // Row and avatar are made visible before the null check, so a null message leaves a
        // visible row still showing what it last held.
        chatting_item.setVisibility(View.VISIBLE);
        getChattingAvatar().setVisibility(View.VISIBLE);
        if (msg == null) {
            return;
        }

        getDescTextView().setVisibility(View.VISIBLE);
        // Removes any compound drawables a recycled view may still carry.
        getDescTextView().setCompoundDrawables(null, null, null, null);
        ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
        // A null body shows empty text instead of failing.
        getDescTextView().setText(body != null ? body.getMessage() : null);
        // Final copies so the anonymous preview listener can capture the page and the body.
        final MessagePageAble messagePageAble = context;
        final ECTextMessageBody textBody = body;
        getDescTextView().setPreviewListener(new CCPTextView.CCPDoubleClickPreviewListener() {
            @Override
            public boolean doubleClick(View v) {
                LogUtil.d("CCPDoubleClickPreviewListene doubleClick");
                if (messagePageAble != null) {
                    // The dialog shows the full message, or an empty string when the body is null,
                    // in a theme without a title bar; the cast below needs the current activity to
                    // be a FragmentActivity.
                    MyDialogFragment.Style style = new MyDialogFragment.Style(0, android.R.style.Theme_Black_NoTitleBar);
                    MyDialogFragment myDialogFragment = MyDialogFragment.newInstance(style, textBody != null ? textBody.getMessage() : "");
                    myDialogFragment.show(((FragmentActivity) messagePageAble.getCurrentActivity()).getSupportFragmentManager(), "DialogFragment");

                }
                return false;
            }

            @Override
            public boolean click(View v) {
                LogUtil.d("CCPDoubleClickPreviewListene click");
                return false;
            }

            @Override
            public boolean longClick(View v) {
                LogUtil.d("CCPDoubleClickPreviewListene longClick ");

                return true;
            }
        });
        View.OnClickListener listener = context.getOnClickListener();
        // The tag carries the message, the constant 0 and the list position, so the shared click
        // and long-click listeners can identify this row.
        ViewHolderTag tag = ViewHolderTag.createTag(msg, 0, position);
        getDescTextView().setTag(tag);
        getDescTextView().setOnClickListener(listener);
        View.OnLongClickListener onLongClickListener = context.getOnLongClickListener();
        getDescTextView().setOnLongClickListener(onLongClickListener);


    }


    /**
     * Rebuilds the text so that only http and https URL spans stay clickable; non-Spannable text
     * is left untouched.
     */
    protected void setUrlClickAction(final Context context, CCPTextView textView) {
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        final Spannable sp = (Spannable) text;
        int end = text.length();
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        // The copy is stripped of every span, so span positions must be read from the original sp,
        // and any span not re-added below is lost.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        for (final URLSpan url : urlSpans) {

            if (!TextUtils.isEmpty(url.getURL()) && (url.getURL().startsWith("http://") || url.getURL().startsWith("https://"))) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The tapped link's URL is passed to RongXinWebViewUI under the
                        // "com.yuntongxun.rongxin_rawUrl" extra.
                        Intent sightIntent = new Intent(context, RongXinWebViewUI.class);
                        sightIntent.putExtra("com.yuntongxun.rongxin_rawUrl", url.getURL());
                        context.startActivity(sightIntent);
                    }
                };
                // The original span's start and end are reused, so the clickable range covers the
                // same characters as the link.
                style.setSpan(clickableSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        }
        // Replaces the view's text with the rebuilt copy that holds only the new clickable spans.
        textView.setText(style);

    }


    @Override
    public void initBurnMsg(ECMessage item) {
        super.initBurnMsg(item);
        // 阅读状态
        if (chatting_read != null) {
            // The tag records the page hosting the row; the receipt is shown only when that page
            // is a ChattingFragment.
            Object tag = chatting_read.getTag(); // 所在页面标签
            // The read indicator is hidden for received messages and for any message whose user
            // data has a "com.yuntongxun.rongxin.message_type" value.
            if (item.getDirection() == ECMessage.Direction.RECEIVE
                    || !TextUtils.isEmpty(UserData.getInstance().getResultByKey(item.getUserData(), "com.yuntongxun.rongxin.message_type"))) {
                // 收到的、带消息类型的消息，不显示
                chatting_read.setVisibility(View.GONE);
            } else {
                if (item.getDirection() == ECMessage.Direction.SEND
                        && item.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                        && tag instanceof ChattingFragment) {
                    // 仅显示 ：发送的消息、发送成功的消息、聊天窗口
                    chatting_read.setVisibility(View.VISIBLE);
                } else {
                    chatting_read.setVisibility(View.GONE);
                }
            }
        }

        // The message type is read from the database by message id, not from the message object.
        UserData.messagType messageType = DBECMessageTools.getInstance().getMessageType(item.getMsgId());
        // 阅后即焚
        if (item.getDirection() == ECMessage.Direction.RECEIVE && messageType == UserData.messagType.BurnMsg) {
            // Received burn-after-reading messages show a placeholder string instead of their
            // body, and no link handling is applied to it.
            getDescTextView().setText(R.string.ytx_view_burn_image);
        } else {
            ECTextMessageBody body = (ECTextMessageBody) item
                    .getBody();
            getDescTextView().setText(body == null ? null : body
                    .getMessage());
            // LinkMovementMethod is needed for the ClickableSpans to respond to taps.
            // setUrlClickAction then replaces the text just set with its link-filtered copy.
            getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            setUrlClickAction(getDescTextView().getContext(), getDescTextView());
        }
    }


}
