/*
 * Binds a chat row that shows a voice message: initBaseHolder looks up the row's child views once,
 * then initVoiceRow fills them for each message. The voice bubble carries a tag describing the
 * message and uses the page's shared click and long-click listeners. It animates only while
 * MediaPlayTools reports this row's position as playing. Otherwise the delivery status decides
 * whether the duration label and the state icon are shown. getTimeWidth turns the duration into
 * the bubble's width.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;

public class VoiceRowViewHolder extends BaseHolder {
    /**
     * Acts as the bubble view and as the click target that carries the message tag.
     */
    public CCPAnimImageView voiceAnim;
    public TextView contentTv;
    public ProgressBar voiceSending;

    public VoiceRowViewHolder(int type) {
        super(type);
    }

    /**
     * Must run before initVoiceRow, which dereferences voiceAnim, contentTv and uploadState;
     * isSend sets which side the animation is drawn for before its background is reset.
     */
    public BaseHolder initBaseHolder(View view, boolean isSend) {
        super.initBaseHolder(view);
        this.chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        this.chattingUser= (TextView) view.findViewById(R.id.chatting_user_tv);
        this.checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        this.chattingMaskView = view.findViewById(R.id.chatting_maskview);
        this.uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
        this.contentTv = (TextView) view.findViewById(R.id.chatting_content_itv);
        this.progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
        this.voiceSending = (ProgressBar) view.findViewById(R.id.chatting_voice_sending);
        this.voiceAnim = (CCPAnimImageView) view.findViewById(R.id.chatting_voice_anim);
        this.voiceAnim.setVoiceFrom(isSend);
        this.voiceAnim.restBackground();
        return this;
    }


    @Override
    public View getBubbleView() {
        return this.voiceAnim;
    }

    public void initVoiceRow(ECMessage msg, int position, MessagePageAble view, boolean isSender) {
        ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
        int voiceTimeLen = body.getDuration();
        //时长为0时，从本地语音文件计算时长
        if (voiceTimeLen==0){
            voiceTimeLen = DemoUtils.calculateVoiceTime(body.getLocalUrl());
        }

        // Clamps the duration so that a zero or negative value from the file calculation still
        // displays as 1 and gets the minimum width of 80.
        if (voiceTimeLen < 1) {
            voiceTimeLen = 1;
        }
        // Shared listeners read this tag to find the message, its position, the holder type and
        // the sender side.
        ViewHolderTag tag1 = ViewHolderTag.createTag(msg, 2, position, this.type, isSender);
        this.voiceAnim.setTag(tag1);

        this.voiceAnim.setOnClickListener(view.getOnClickListener());
        this.voiceAnim.setOnLongClickListener(view.getOnLongClickListener());
        view.getBaseAdapter();
        // Only the row whose position equals the player's current voice position animates; in that
        // branch the label and state icon keep whatever the last binding set.
        boolean b = MediaPlayTools.getInstance().mVoicePosition == position;
        if (b) {
            voiceAnim.startVoiceAnimation();
        } else {
            voiceAnim.stopVoiceAnimation();
            // Delivered or read messages show the duration text and a bubble width scaled to it.
            if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS || msg.getMsgStatus() == ECMessage.MessageStatus.READ) {
                this.contentTv.setTextColor(Color.parseColor("#7390A0"));
                this.contentTv.setShadowLayer(2, 1.2F, 1.2F, Color.parseColor("#ffffffff"));
                this.contentTv.setVisibility(View.VISIBLE);
                this.contentTv.setText(view.getCurrentActivity().getString(R.string.im_fmt_time_length, voiceTimeLen));
                this.voiceAnim.setWidth(DensityUtil.fromDPToPix(view.getCurrentActivity(), getTimeWidth(voiceTimeLen)));
                // A sender sees the state icon until the message is read; a receiver never does in
                // this branch.
                if (isSender && (msg.getMsgStatus() != ECMessage.MessageStatus.READ)) {
                    this.uploadState.setVisibility(View.VISIBLE);
                } else {
                    this.uploadState.setVisibility(View.GONE);
                }
            } else {
                // Any other status hides the duration and shows the state icon.
                this.contentTv.setVisibility(View.GONE);
                this.uploadState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns a width in dp: 2s or less gives 80, 5s gives 80 + 3 × 9 = 107, 25s gives 80 + 9 × (2
     * + 7) = 161, and 60s or more gives 204.
     */
    public static int getTimeWidth(int voiceTimeLen) {
        if (voiceTimeLen <= 2) {
            return 80;
        } else if (voiceTimeLen < 10) {
            return 80 + (voiceTimeLen - 2) * 9;
        } else if (voiceTimeLen < 60) {
            int add = 9 * ((voiceTimeLen / 10) + 7);
            return 80 + add;
        } else {
            return 204;
        }
    }
}
